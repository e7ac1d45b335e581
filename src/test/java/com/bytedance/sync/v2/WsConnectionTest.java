/*
 * Runs a WsConnection against a MockWebServer WebSocket under Robolectric and checks what reaches
 * both ends. The server-side listener and the connection's callbacks run on other threads, so they
 * push what they see into blocking queues, and the tests poll those queues with timeouts. Every
 * test first calls start, which wires the connection tracker's flips and the decoded frames into
 * queues. Reconnects are timer driven, so nextFlipAfterRetries moves the shadow clock forward
 * until the tracker reports a state change.
 */
package com.bytedance.sync.v2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bytedance.common.wschannel.model.af;
import com.bytedance.sync.SyncConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import jaldalix.common.plugin.ConnectionTracker;
import jaldalix.common.plugin.FrameCodecHolder;
import jaldalix.common.plugin.WsConnectionMonitor;
import jaldalix.common.plugin.WsMessageListener;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.ByteString;

@RunWith(RobolectricTestRunner.class)
public class WsConnectionTest {
    /**
     * Each upgrade response in the queue allows one handshake, so getRequestCount tells how many
     * times the client connected.
     */
    private final MockWebServer server = new MockWebServer();
    /**
     * Polling these queues returns null on timeout, so a missing event fails an assertion instead
     * of hanging the test.
     */
    private final BlockingQueue<WebSocket> serverSockets = new LinkedBlockingQueue<>();
    private final BlockingQueue<ByteString> serverReceived = new LinkedBlockingQueue<>();
    private final BlockingQueue<Boolean> flips = new LinkedBlockingQueue<>();
    private final BlockingQueue<af> received = new LinkedBlockingQueue<>();
    private final WebSocketListener serverSide = new WebSocketListener() {
        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            serverSockets.add(webSocket);
        }

        @Override
        public void onMessage(WebSocket webSocket, ByteString bytes) {
            serverReceived.add(bytes);
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            // Answers a close from the client with the same code and reason, so the WebSocket
            // close handshake completes on both ends.
            webSocket.close(code, reason);
        }
    };
    private WsConnection connection;

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Builds a config for channel 7 that keeps the URLs in the given order. The tracker is not
     * kept in a field: it is reached only through its listener, which turns each connected state
     * into a flips entry. The message listener is attached before start() is called.
     */
    private WsConnection start(String... urls) {
        SyncConfig config = new SyncConfig();
        config.channelId = 7;
        config.wsUrls = Arrays.asList(urls);
        config.connectionMonitor = new WsConnectionMonitor(7);
        new ConnectionTracker(config).addListener(new ConnectionTracker.ConnectionListener() {
            @Override
            public void onConnected(boolean connected) {
                flips.add(connected);
            }
        });
        connection = new WsConnection(RuntimeEnvironment.getApplication(), config);
        connection.setMessageListener(new WsMessageListener() {
            @Override
            public void onMessage(af message) {
                received.add(message);
            }
        });
        connection.start();
        return connection;
    }

    /**
     * Each call enqueues exactly one upgrade response, so tests that expect a reconnect must
     * enqueue another one.
     */
    private String wsUrl() {
        server.enqueue(new MockResponse().withWebSocketUpgrade(serverSide));
        return "ws://" + server.getHostName() + ":" + server.getPort() + "/ws";
    }

    /**
     * Uses the same channel, service and method as the message sent upward, so both directions go
     * through identical codec fields.
     */
    private static byte[] frame(String payload) {
        return FrameCodecHolder.getCodec().encode(af.Builder.create(7).setService(1).setMethod(2)
                .setPayload(payload.getBytes()).build());
    }

    /**
     * Moves the channel thread's clock on by reconnect intervals until the tracker hears a flip.
     */
    private Boolean nextFlipAfterRetries(int rounds) throws InterruptedException {
        // Each round moves the clock 5 s and then waits up to 300 ms of real time. For example,
        // rounds = 2 gives up after 10 s of simulated time and returns null if no flip came.
        Boolean flip = null;
        for (int i = 0; i < rounds && flip == null; i++) {
            ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
            flip = flips.poll(300, TimeUnit.MILLISECONDS);
        }
        return flip;
    }

    @Test
    public void connectsCarriesFramesBothWaysAndReconnectsAfterServerClose() throws Exception {
        // This upgrade serves the first connection; the one enqueued next serves the reconnect,
        // and together they make the final count of 2.
        String url = wsUrl();
        server.enqueue(new MockResponse().withWebSocketUpgrade(serverSide));
        start(url);
        assertEquals(Boolean.TRUE, flips.poll(5, TimeUnit.SECONDS));
        assertTrue(connection.isConnected());
        WebSocket serverSocket = serverSockets.poll(5, TimeUnit.SECONDS);

        serverSocket.send(ByteString.of(frame("down")));
        assertArrayEquals("down".getBytes(), received.poll(5, TimeUnit.SECONDS).getPayload());
        connection.sendMessage(af.Builder.create(7).setService(1).setMethod(2).setPayload("up".getBytes()).build());
        // The server receives raw bytes, so the test decodes them with the shared codec to check
        // the payload and the service field.
        af up = FrameCodecHolder.getCodec().decode(serverReceived.poll(5, TimeUnit.SECONDS).toByteArray());
        assertArrayEquals("up".getBytes(), up.getPayload());
        assertEquals(1, up.getService());

        serverSocket.close(1000, "bye");
        // A normal close (1000) from the server must first show up as a false flip.
        assertEquals(Boolean.FALSE, flips.poll(5, TimeUnit.SECONDS));
        assertFalse(connection.isConnected());
        // Up to 10 rounds, which is 50 s on the shadow clock, for the reconnect timer to fire and
        // succeed.
        assertEquals(Boolean.TRUE, nextFlipAfterRetries(10));
        assertTrue(connection.isConnected());
        assertEquals(2, server.getRequestCount());
    }

    @Test
    public void failedUrlIsRetriedThenTheNextOneIsUsed() throws Exception {
        // Binding port 0 reserves a free port; closing it right away leaves a local URL that
        // refuses connections.
        ServerSocket closed = new ServerSocket(0);
        String deadUrl = "ws://127.0.0.1:" + closed.getLocalPort() + "/ws";
        closed.close();
        start(deadUrl, wsUrl());
        assertEquals(Boolean.TRUE, nextFlipAfterRetries(10));
        // Only one request reached the mock server, so the working URL was tried only after the
        // dead one failed, and it connected once.
        assertEquals(1, server.getRequestCount());
    }

    @Test
    public void destroyClosesWithoutReconnecting() throws Exception {
        start(wsUrl());
        assertEquals(Boolean.TRUE, flips.poll(5, TimeUnit.SECONDS));
        connection.destroy();
        assertEquals(Boolean.FALSE, flips.poll(5, TimeUnit.SECONDS));
        // A second upgrade is queued so that any reconnect attempt would succeed and be counted.
        server.enqueue(new MockResponse().withWebSocketUpgrade(serverSide));
        // Two rounds (10 s simulated) with no flip and a request count of 1 show that destroy
        // stopped reconnects.
        assertNull(nextFlipAfterRetries(2));
        assertEquals(1, server.getRequestCount());
    }
}
