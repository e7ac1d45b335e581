/*
 * openConnection builds each request from the current URL and params and installs a fresh OkSocket
 * as the current socket. UrlProvider picks the URL and delay for every retry, and
 * scheduleReconnect posts the next attempt, keeping only one pending at a time. send and the
 * message listener work from any thread through volatile fields, while the socket, the URL
 * rotation and the reconnect task are changed only from posted work.
 */
package jaldalix.common.plugin;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Pair;

import com.bytedance.common.utility.Logger;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;

/**
 * The sync WebSocket channel on okhttp. All state changes run on its own handler thread: connect
 * (message 2), parameter update (message 7), and the open, close, failure and pong callbacks, each
 * of which acts only for the current socket. Liveness is okhttp's ping interval; a drop is
 * retried with the next URL and delay from the URL provider until the channel is closed manually.
 */
public class WsChannel {
    /**
     * The Message.what values that handleMsg acts on; any other value only replaces the URLs.
     */
    static final int MSG_CONNECT = 2;
    static final int MSG_UPDATE = 7;
    /**
     * RFC 6455 code for a connection lost without a close frame.
     */
    private static final int CLOSE_CODE_ABNORMAL = 1006;

    final Handler mHandler;
    /**
     * openConnection replaces it before okhttp starts the handshake. It is volatile because send
     * reads it from any thread.
     */
    volatile ManagedWebSocket webSocket;
    /**
     * handleMsg sets this before an update's close, for the close callback to act on.
     */
    boolean reconnectPending;
    volatile boolean closedManually;
    final UrlProvider urlProvider;
    final PingPolicy pingPolicy;
    final WsConnectionMonitor connectionMonitor;
    ConnectionHandler connectionListener;
    volatile WsMessageListener messageListener;
    private final OkHttpClient client;
    private volatile int connectionState = WsStatus.STATE_IDLE;
    private Map<String, String> params = Collections.emptyMap();
    /**
     * The one pending reconnect, kept so that a new connection, a manual close or a newer schedule
     * can cancel it.
     */
    private Runnable reconnectTask;

    public WsChannel(ChannelConfig config, WsConnectionMonitor connectionMonitor) {
        // The thread is never quit in this class, so it stays alive for as long as the process
        // does.
        HandlerThread thread = new HandlerThread("WsChannel");
        thread.start();
        mHandler = new Handler(thread.getLooper());
        this.connectionMonitor = connectionMonitor;
        urlProvider = new UrlProvider(config);
        // The heartbeat config uses its defaults, so the policy's interval comes from there and
        // not from ChannelConfig.
        pingPolicy = new HeartbeatPolicy(new HeartbeatConfig().createDefault());
        // With a ping interval set, okhttp fails the socket when a pong does not arrive in time,
        // which reaches WsListener.onFailure.
        client = new OkHttpClient.Builder()
                .connectTimeout(config.getConnectTimeoutMs(), TimeUnit.MILLISECONDS)
                .readTimeout(config.getReadTimeoutMs(), TimeUnit.MILLISECONDS)
                .pingInterval(config.getPingIntervalMs(), TimeUnit.MILLISECONDS)
                .build();
    }

    /**
     * Connects to the first of the URLs with the given query parameters, unless a connection is
     * up, opening or closing.
     */
    public void connect(Map<String, String> params, List<String> urls) {
        // Because the work is posted, several connect calls are handled in order on the handler
        // thread, never at the same time.
        mHandler.post(new ConnectRunnable(this, params, urls));
    }

    /**
     * Closes the connection for good: no retry follows.
     */
    public void disconnect() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Set first so that any callback handled after this point sees the channel as
                // closed by hand.
                closedManually = true;
                // Cancels a reconnect that is already waiting, which would otherwise open the
                // socket again after the close.
                mHandler.removeCallbacks(reconnectTask);
                if (webSocket != null) {
                    setConnectionState(WsStatus.STATE_CLOSING);
                    webSocket.close(WsStatus.CloseCode.CLOSE_CODE_NORMAL, WsStatus.CloseReason.CLOSE_REASON_NORMAL);
                }
            }
        });
    }

    /**
     * Sends bytes on the current socket; false when there is none or okhttp refuses them.
     */
    public boolean send(byte[] bytes) {
        // The volatile field is read once, so the null check and the send always use the same
        // socket even if another thread swaps it.
        ManagedWebSocket socket = webSocket;
        return socket != null && socket.send(ByteString.of(bytes));
    }

    /**
     * Gets every decoded frame, on okhttp's reader thread.
     */
    public void setMessageListener(WsMessageListener listener) {
        messageListener = listener;
    }

    public int getConnectionState() {
        return connectionState;
    }

    void setConnectionState(int state) {
        connectionState = state;
    }

    void updateParams(Map map) {
        params = map;
    }

    @SuppressWarnings("unchecked")
    void handleMsg(Message msg) {
        // The URLs are replaced first, so the open below, or the reconnect after the close, uses
        // the new list. A null or empty list keeps the old one.
        urlProvider.setUrls((List<String>) msg.obj);
        if (msg.what == MSG_UPDATE && webSocket != null) {
            // The close callback opens the connection again with the new URLs and parameters.
            reconnectPending = true;
            setConnectionState(WsStatus.STATE_CLOSING);
            webSocket.close(WsStatus.CloseCode.CLOSE_CODE_NORMAL, WsStatus.CloseReason.CLOSE_REASON_NORMAL);
        } else if (msg.what == MSG_CONNECT || msg.what == MSG_UPDATE) {
            // An update also lands here when no socket exists, and then just connects.
            openConnection(urlProvider.getUrl());
        }
    }

    void onConnectionOpened() {
        // Only the retry count restarts, so the URL that worked stays current for later drops.
        urlProvider.reset();
    }

    void openConnection(String url) {
        // Cancels any scheduled attempt, so it cannot open a second socket after this one.
        mHandler.removeCallbacks(reconnectTask);
        setConnectionState(WsStatus.STATE_CONNECTING);
        // Request.Builder turns a ws or wss scheme into http or https, which HttpUrl can hold, and
        // okhttp's WebSocket then upgrades that request; params such as {a=1, b=2} are appended as
        // a=1&b=2 in map order.
        HttpUrl.Builder urlBuilder = new Request.Builder().url(url).build().url().newBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            urlBuilder.addQueryParameter(param.getKey(), param.getValue());
        }
        // The OkSocket becomes webSocket before okhttp gets the request. Its callbacks run later
        // on this thread, so they find it current, and a socket from an earlier connection no
        // longer matches.
        OkSocket socket = new OkSocket();
        webSocket = socket;
        socket.delegate = client.newWebSocket(new Request.Builder().url(urlBuilder.build()).build(),
                new Bridge(new WsListener(this, url), socket));
    }

    void scheduleReconnect(Long delayMs, final String url, boolean reconnecting) {
        // Only a retry after a drop is reported as reconnecting; otherwise the state stays as the
        // caller set it.
        if (reconnecting) {
            setConnectionState(WsStatus.STATE_RECONNECTING);
        }
        mHandler.removeCallbacks(reconnectTask);
        reconnectTask = new Runnable() {
            @Override
            public void run() {
                openConnection(url);
            }
        };
        // delayMs is unboxed here, so it must not be null; a Pair from UrlProvider.nextRetry
        // supplies the config's reconnect interval.
        mHandler.postDelayed(reconnectTask, delayMs);
    }

    interface PingPolicy {
        boolean isEnabled();

        void onPong();
    }

    /**
     * App-level heartbeat: on only when its interval is positive (the default is off), in which
     * case it, not the monitor, takes the pongs.
     */
    static class HeartbeatPolicy implements PingPolicy {
        private final HeartbeatConfig config;

        HeartbeatPolicy(HeartbeatConfig config) {
            this.config = config;
        }

        @Override
        public boolean isEnabled() {
            return config.getIntervalMs() > 0;
        }

        /**
         * okhttp's ping interval already fails a connection that stops answering.
         */
        @Override
        public void onPong() {
        }
    }

    /**
     * The channel's URLs in turn: each is retried up to the config's retry count, the reconnect
     * interval apart, then the next one is tried.
     */
    static class UrlProvider {
        private final ChannelConfig config;
        private List<String> urls = Collections.emptyList();
        private int index;
        private int retries;

        UrlProvider(ChannelConfig config) {
            this.config = config;
        }

        void setUrls(List<String> urls) {
            if (urls != null && !urls.isEmpty()) {
                this.urls = urls;
                index = 0;
                retries = 0;
            }
        }

        void reset() {
            retries = 0;
        }

        String getUrl() {
            // index grows without limit and wraps by modulo: with two URLs, index 3 picks the
            // second.
            return urls.isEmpty() ? null : urls.get(index % urls.size());
        }

        Pair<String, Long> nextRetry(Object cause) {
            // Counts this attempt; past the maximum the count restarts and the next URL is taken.
            // With a maximum of 2, the first two calls return the same URL and the third returns
            // the next one.
            if (++retries > config.getMaxRetryCount()) {
                retries = 0;
                index++;
            }
            // Every attempt waits the same interval, with no backoff, and cause is never read.
            return new Pair<>(getUrl(), config.getReconnectIntervalMs());
        }
    }

    /**
     * Hands okhttp's callbacks for one socket to the channel's handler thread.
     */
    static class WsListener extends ManagedWebSocketListener {
        final WsChannel channel;
        final String url;

        WsListener(WsChannel channel, String url) {
            this.channel = channel;
            this.url = url;
        }

        @Override
        public void onOpen(ManagedWebSocket socket, Response response) {
            channel.mHandler.post(new OpenCallbackRunnable(this, socket, response));
        }

        @Override
        public void onMessage(ManagedWebSocket socket, ByteString bytes) {
            // The listener is read once, so one replaced at the same moment is not half-used.
            // Frames are decoded and delivered on okhttp's thread, not posted.
            WsMessageListener listener = channel.messageListener;
            if (listener == null) {
                return;
            }
            try {
                listener.onMessage(FrameCodecHolder.getCodec().decode(bytes.toByteArray()));
            } catch (IOException e) {
                // An undecodable frame is logged and skipped, and the connection stays open.
                Logger.d("WsChannelSdk_ok", "dropped an undecodable frame: " + e);
            }
        }

        @Override
        public void onClosing(ManagedWebSocket socket, int code, String reason) {
            // okhttp reports onClosed only once this side has sent its close too.
            socket.close(code, reason);
        }

        @Override
        public void onClosed(ManagedWebSocket socket, int code, String reason) {
            channel.mHandler.post(new ClosedCallbackRunnable(this, socket, url, code, reason));
        }

        /**
         * Handshake errors, drops and missed pongs end here; they close the channel as an abnormal
         * close, with the same retry.
         */
        @Override
        public void onFailure(ManagedWebSocket socket, Throwable throwable, Response response) {
            channel.mHandler.post(new ClosedCallbackRunnable(this, socket, url, CLOSE_CODE_ABNORMAL,
                    WsStatus.CloseReason.CLOSE_REASON_ABNORMAL));
        }

        @Override
        public void onPong(ManagedWebSocket socket, ByteString bytes) {
            channel.mHandler.post(new PongCallbackRunnable(this, socket));
        }
    }

    /**
     * The channel's socket: okhttp's, with abort as cancel. The channel compares it by identity.
     */
    static class OkSocket implements ManagedWebSocket {
        /**
         * openConnection sets this just after okhttp returns the socket. It is volatile because
         * okhttp's thread calls close through it in onClosing.
         */
        volatile WebSocket delegate;

        @Override
        public Request request() {
            return delegate.request();
        }

        @Override
        public long queueSize() {
            return delegate.queueSize();
        }

        @Override
        public boolean send(String text) {
            return delegate.send(text);
        }

        @Override
        public boolean send(ByteString bytes) {
            return delegate.send(bytes);
        }

        @Override
        public boolean close(int code, String reason) {
            return delegate.close(code, reason);
        }

        @Override
        public void cancel() {
            delegate.cancel();
        }

        @Override
        public void abort() {
            // okhttp's cancel drops the connection at once, without a close handshake, and
            // discards any queued messages.
            cancel();
        }
    }

    /**
     * okhttp's listener for one socket, forwarding to WsListener with the channel's socket object.
     */
    static class Bridge extends WebSocketListener {
        /**
         * Each Bridge is built for one OkSocket, so every okhttp callback is reported with that
         * object, whatever WebSocket okhttp passes.
         */
        private final WsListener listener;
        private final OkSocket socket;

        Bridge(WsListener listener, OkSocket socket) {
            this.listener = listener;
            this.socket = socket;
        }

        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            listener.onOpen(socket, response);
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            // Text frames go to the base listener's String overload, which WsListener does not
            // override.
            listener.onMessage(socket, text);
        }

        @Override
        public void onMessage(WebSocket webSocket, ByteString bytes) {
            listener.onMessage(socket, bytes);
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            listener.onClosing(socket, code, reason);
        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            listener.onClosed(socket, code, reason);
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            listener.onFailure(socket, t, response);
        }
    }
}
