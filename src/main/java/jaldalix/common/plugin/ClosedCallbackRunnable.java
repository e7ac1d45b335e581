/*
 * Runs the close handling for one WebSocket connection of a WsChannel, capturing the listener,
 * socket, URL, close code and reason when built. On run it stops if the proxy call returns a
 * result, and it acts only if the channel still holds this same socket, so a close reported for a
 * replaced connection is ignored. It marks the channel closed and notifies the connection monitor
 * and the optional connection listener. Then it reopens at once if a reconnect was pending, or
 * schedules a retry from the URL provider unless the channel was closed manually.
 */
package jaldalix.common.plugin;

import android.util.Pair;

import com.bytedance.common.utility.Logger;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.volcengine.zeus.transform.ZeusTransformUtils;

public class ClosedCallbackRunnable implements Runnable {
    public static ChangeQuickRedirect changeQuickRedirect;
    final int code;
    final WsChannel.WsListener listener;
    final String reason;
    final ManagedWebSocket socket;
    final String url;

    ClosedCallbackRunnable(WsChannel.WsListener wsListener, ManagedWebSocket managedWebSocket, String url, int code, String reason) {
        this.listener = wsListener;
        this.socket = (ManagedWebSocket) ZeusTransformUtils.wrapperContextForParams(managedWebSocket, ManagedWebSocket.class, "jaldalix.plugin.common");
        this.url = url;
        this.code = code;
        this.reason = reason;
    }

    public void run() {
        WsChannel.WsListener wsListener = this.listener;
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "497f50e2daf1e4650b6607bd68c3f98a") != null) {
            return;
        }
        Logger.d("WsChannelSdk_ok", "----------onClosed--------");
        if (wsListener.channel.webSocket == this.socket) {
            // The socket reference is cleared before any reopen, so the new connection does not
            // find the old one.
            wsListener.channel.setConnectionState(WsStatus.STATE_CLOSED);
            wsListener.channel.webSocket = null;
            wsListener.channel.connectionMonitor.onDisconnected();
            if (wsListener.channel.connectionListener != null) {
                wsListener.channel.connectionListener.onClosed(this.url, this.code, this.reason);
            }
            if (wsListener.channel.reconnectPending) {
                // The flag is cleared before reopening, so the next close of the new socket goes
                // through the retry branch instead of reopening immediately again.
                wsListener.channel.reconnectPending = false;
                wsListener.channel.openConnection(wsListener.channel.urlProvider.getUrl());
            } else if (!wsListener.channel.closedManually) {
                // The pair's first element is cast to String and passed as the second argument,
                // and its second element is cast to Long and passed first; neither the pair nor
                // its parts are null-checked here.
                Pair pair = wsListener.channel.urlProvider.nextRetry(null);
                wsListener.channel.scheduleReconnect(
                        (Long) ZeusTransformUtils.preCheckCast(pair.second, Long.class, "jaldalix.plugin.common"),
                        (String) ZeusTransformUtils.preCheckCast(pair.first, String.class, "jaldalix.plugin.common"), true);
            }
        }
    }
}
