/*
 * Runs the open handling for one WebSocket connection of a WsChannel, holding the socket and the
 * okhttp Response it opened with. On run it does nothing if the proxy call returns a result or if
 * the channel's current socket is no longer this one, so an open reported for a superseded
 * connection is ignored; otherwise it marks the channel connected and passes the response on.
 */
package jaldalix.common.plugin;

import com.bytedance.common.utility.Logger;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import okhttp3.Response;

public class OpenCallbackRunnable implements Runnable {
    public static ChangeQuickRedirect changeQuickRedirect;
    final WsChannel.WsListener listener;
    final Response response;
    final ManagedWebSocket socket;

    OpenCallbackRunnable(WsChannel.WsListener wsListener, ManagedWebSocket managedWebSocket, Response response) {
        this.listener = wsListener;
        this.socket = (ManagedWebSocket) ZeusTransformUtils.wrapperContextForParams(managedWebSocket, ManagedWebSocket.class, "jaldalix.plugin.common");
        this.response = response;
    }

    public void run() {
        WsChannel.WsListener wsListener = this.listener;
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "55da6fb597e54905215fe5a32435f82f") != null) {
            return;
        }
        Logger.d("WsChannelSdk_ok", "----------onOpen--------");
        if (wsListener.channel.webSocket == this.socket) {
            // The state is set before the channel, monitor and listener are notified.
            wsListener.channel.setConnectionState(WsStatus.STATE_CONNECTED);
            wsListener.channel.onConnectionOpened();
            wsListener.channel.connectionMonitor.onConnected(this.response);
            // The connection listener is optional and is null-checked, while the monitor is always
            // called.
            if (wsListener.channel.connectionListener != null) {
                wsListener.channel.connectionListener.onOpen(this.response);
            }
        }
    }
}
