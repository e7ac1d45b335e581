package jaldalix.common.plugin;

/**
 * Timing, listeners and connect/disconnect control of a channel.
 */
public interface ChannelController {

    void setPingInterval(long pingIntervalMillis);

    void setRetryInterval(long retryIntervalMillis);

    void setConnectionListener(ConnectionHandler connectionHandler);

    void setStateListener(ChannelStateListener stateListener);

    // 连接
    void connect();

    // 断开连接
    void disconnect();
}
