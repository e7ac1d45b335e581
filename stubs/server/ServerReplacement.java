// Stand-in for the plug-in's servers (A/B settings; sync is added beside it): one small HTTP server on
// this machine's loopback (okhttp's MockWebServer) that hands each request to the handler routed for
// its path.
package server;

import java.io.IOException;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.LinkedHashMap;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public final class ServerReplacement {
    /** Answers the requests whose path starts with the prefix it is routed under. */
    public interface Handler {
        MockResponse handle(RecordedRequest request);
    }

    private final MockWebServer server = new MockWebServer();
    private final Map<String, Handler> routes = new LinkedHashMap<>();

    /** Routes are set before start; the first matching prefix wins. */
    public ServerReplacement route(String pathPrefix, Handler handler) {
        routes.put(pathPrefix, handler);
        return this;
    }

    public void start() throws IOException {
        Logger.getLogger(MockWebServer.class.getName()).setLevel(Level.WARNING);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getRequestUrl().encodedPath();
                for (Map.Entry<String, Handler> route : routes.entrySet()) {
                    if (path.startsWith(route.getKey())) {
                        return route.getValue().handle(request);
                    }
                }
                return new MockResponse().setResponseCode(404).setBody("{\"message\":\"no route for " + path + "\"}");
            }
        });
        server.start();
    }

    /** The address the host routes the placeholder hosts to. */
    public HttpUrl url() {
        return server.url("/");
    }

    public int requestCount() {
        return server.getRequestCount();
    }

    public void stop() throws IOException {
        server.shutdown();
    }
}
