package jaldalix.common.plugin;

/**
 * Adds timing, listeners and connect/disconnect control to ChannelConfig.
 */
public interface ChannelController extends ChannelConfig {

    void setPingInterval(long pingIntervalMillis);

    void setRetryInterval(long retryIntervalMillis);

    void setConnectionListener(ConnectionHandler connectionHandler);

    void setStateListener(StateListener stateListener);

    // 连接
    void connect();

    // 断开连接
    void disconnect();
}
