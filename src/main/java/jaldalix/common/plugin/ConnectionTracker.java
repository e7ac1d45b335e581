/*
 * Keeps the latest ConnectionInfo for the config's channel and notifies listeners when that
 * channel moves between connected and not connected. config.connectionMonitor delivers messages to
 * onMessage, which drops those for other channel ids. Adding, removing and notifying listeners all
 * lock on the tracker itself.
 */
package jaldalix.common.plugin;

import com.bytedance.sync.SyncConfig;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Tracks the config's channel state and notifies listeners only when connected-ness flips.
 */
public class ConnectionTracker implements ConnectionObserver {
    public static ChangeQuickRedirect changeQuickRedirect;
    private final SyncConfig config;
    /**
     * Latest accepted message; it is null until the first message for this channel arrives, which
     * counts as not connected.
     */
    private ConnectionInfo connectionInfo;
    private final List<ConnectionListener> listeners = new ArrayList<>();

    /**
     * Subscribes to the config's connection monitor during construction.
     */
    public ConnectionTracker(SyncConfig config) {
        this.config = config;
        config.connectionMonitor.addObserver(this);
    }

    @Override
    public void onMessage(ConnectionInfo info) {
        if (PatchProxy.proxy(new Object[]{info}, this, changeQuickRedirect, false, "1ca94d097e635cb0d722acd0996e435b") != null || info == null || info.channelId != config.channelId) {
            return;
        }

        // With no earlier message, lastConnected is false, so a first CONNECTED message calls
        // onConnected(true) while a first non-connected one calls nobody. Two CONNECTED messages
        // in a row notify only once.
        boolean lastConnected = connectionInfo != null && connectionInfo.state == ConnectionState.CONNECTED;
        boolean connected = info != null && info.state == ConnectionState.CONNECTED;
        this.connectionInfo = info;
        if (lastConnected != connected) {
            synchronized (this) {
                // Listeners must not add or remove listeners from inside onConnected. The lock is
                // reentrant, so the list would change mid-loop and the iterator would throw
                // ConcurrentModificationException.
                for (ConnectionListener listener : listeners) {
                    ((ConnectionListener) ZeusTransformUtils.preCheckCast(listener, ConnectionListener.class, "jaldalix.plugin.common")).onConnected(connected);
                }
            }
        }
    }

    public void addListener(ConnectionListener listener) {
        if (PatchProxy.proxy(new Object[]{listener}, this, changeQuickRedirect, false, "d122c55d314c82c9c2acaea3759b4f57") != null) {
            return;
        }
        listener = (ConnectionListener) ZeusTransformUtils.wrapperContextForParams(listener, ConnectionListener.class, "jaldalix.plugin.common");
        synchronized (this) {
            listeners.add(listener);
        }
    }

    public void removeListener(ConnectionListener listener) {
        if (PatchProxy.proxy(new Object[]{listener}, this, changeQuickRedirect, false, "8e364d37935239e6be5dd58d882c94d7") != null) {
            return;
        }
        listener = (ConnectionListener) ZeusTransformUtils.wrapperContextForParams(listener, ConnectionListener.class, "jaldalix.plugin.common");
        synchronized (this) {
            // ArrayList.remove drops only the first matching entry on each call.
            listeners.remove(listener);
        }
    }

    public ConnectionInfo getConnectionInfo() {
        return connectionInfo;
    }

    public boolean isConnected() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "8d9d0540bb229e3a5d0b138da5ad79ff");
        if (result != null) {
            return (Boolean) result.result;
        }
        // A stored CONNECTED state answers directly. Otherwise, including before any message
        // arrives, the monitor's own check decides, so this can return true while
        // getConnectionInfo is null.
        if (connectionInfo != null && connectionInfo.state == ConnectionState.CONNECTED) {
            return true;
        }
        return config.connectionMonitor.isChannelConnected();
    }

    public interface ConnectionListener {
        void onConnected(boolean connected);
    }
}
