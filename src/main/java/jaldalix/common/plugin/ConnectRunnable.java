package jaldalix.common.plugin;

import android.util.Log;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.List;
import java.util.Map;

/**
 * Runnable that applies new connection parameters and then sends MSG_CONNECT with the list to the
 * channel's handler, unless a connection is already up, opening or closing.
 */
public class ConnectRunnable implements Runnable {
    public static ChangeQuickRedirect changeQuickRedirect;
    final WsChannel channel;
    final List list;
    final Map map;

    ConnectRunnable(WsChannel wsChannel, Map params, List urls) {
        this.channel = wsChannel;
        this.map = (Map) ZeusTransformUtils.wrapperContextForParams(params, Map.class, "jaldalix.plugin.common");
        this.list = (List) ZeusTransformUtils.wrapperContextForParams(urls, List.class, "jaldalix.plugin.common");
    }

    public void run() {
        WsChannel wsChannel = this.channel;
        // A non-null PatchProxy result means an installed patch handled the call, so the body is
        // skipped.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "587ac8fe0cd4bdeee10a9c133506cdff") != null) {
            return;
        }
        int state = wsChannel.getConnectionState();
        // In these states the request is dropped and the parameters are left unchanged.
        if (state == WsStatus.STATE_CONNECTED || state == WsStatus.STATE_CONNECTING || state == WsStatus.STATE_CLOSING) {
            Log.d("WsChannelSdk_ok", "cancel connect :,current state = " + state);
            return;
        }
        // Parameters are updated before the message is queued, so the handler sees the new map.
        wsChannel.updateParams(this.map);
        wsChannel.handleMsg(wsChannel.mHandler.obtainMessage(WsChannel.MSG_CONNECT, this.list));
    }
}
