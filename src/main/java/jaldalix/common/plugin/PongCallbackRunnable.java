/*
 * Handles one received pong for a WsChannel listener. It checks that the pong came on the
 * channel's current socket, then passes it to the ping policy or to the connection monitor.
 */
package jaldalix.common.plugin;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.volcengine.zeus.transform.ZeusTransformUtils;

/**
 * Runnable for a received pong. It is ignored when the socket is no longer the channel's current
 * one.
 */
public class PongCallbackRunnable implements Runnable {
    public static ChangeQuickRedirect changeQuickRedirect;
    final WsChannel.WsListener listener;
    final ManagedWebSocket socket;

    PongCallbackRunnable(WsChannel.WsListener wsListener, ManagedWebSocket managedWebSocket) {
        this.listener = wsListener;
        // The socket is stored as returned by wrapperContextForParams, and run compares that
        // stored reference with the channel's socket.
        this.socket = (ManagedWebSocket) ZeusTransformUtils.wrapperContextForParams(managedWebSocket, ManagedWebSocket.class, "jaldalix.plugin.common");
    }

    public void run() {
        WsChannel.WsListener wsListener = this.listener;
        // A non-null result from PatchProxy.proxy ends run before the socket check and before any
        // pong handling.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "ec357135d160eba3f32d0c19e28aa0a6") != null) {
            return;
        }
        // The comparison is by reference, so a pong that arrives after the channel has replaced
        // its socket changes nothing.
        if (this.socket != wsListener.channel.webSocket) {
            return;
        }
        // The pong goes to the ping policy when it is enabled, and otherwise to the connection
        // monitor. It never goes to both.
        if (wsListener.channel.pingPolicy.isEnabled()) {
            wsListener.channel.pingPolicy.onPong();
        } else {
            wsListener.channel.connectionMonitor.onPong();
        }
    }
}
