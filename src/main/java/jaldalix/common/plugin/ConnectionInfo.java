/*
 * Immutable value that pairs a channel id with its reported state, passed to
 * ConnectionObserver.onMessage.
 */
package jaldalix.common.plugin;

/**
 * One report of a channel's state.
 */
public class ConnectionInfo {
    public final int channelId;
    public final ConnectionState state;

    public ConnectionInfo(int channelId, ConnectionState state) {
        this.channelId = channelId;
        this.state = state;
    }
}
