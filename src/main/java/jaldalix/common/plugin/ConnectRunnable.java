package jaldalix.common.plugin;

import android.util.Log;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.List;
import java.util.Map;

/**
 * Runnable that applies new connection parameters and then sends message 2 with the list to the
 * channel's handler, unless a connection is already up, opening or closing.
 */
public class ConnectRunnable implements Runnable {
    public static ChangeQuickRedirect changeQuickRedirect;
    final WsChannel channel;
    final List list;
    final Map map;

    ConnectRunnable(WsChannel wsChannel, Map map2, List list2) {
        Map wrappedMap = (Map) ZeusTransformUtils.wrapperContextForParams(map2, Map.class, "jaldalix.plugin.common");
        List wrappedList = (List) ZeusTransformUtils.wrapperContextForParams(list2, List.class, "jaldalix.plugin.common");
        this.channel = wsChannel;
        this.map = wrappedMap;
        this.list = wrappedList;
    }

    public void run() {
        WsChannel wsChannel = this.channel;
        // A non-null PatchProxy result means an installed patch handled the call, so the body is
        // skipped.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "587ac8fe0cd4bdeee10a9c133506cdff") != null) {
            return;
        }
        int state = wsChannel.getConnectionState();
        // The values 4, 1 and 5 are STATE_CONNECTED, STATE_CONNECTING and STATE_CLOSING in
        // WsStatus; in these states the request is dropped and the parameters are left unchanged.
        if (state == 4 || state == 1 || state == 5) {
            Log.d("WsChannelSdk_ok", "cancel connect :,current state = " + state);
            return;
        }
        // Parameters are updated before the message is queued, so the handler sees the new map.
        wsChannel.updateParams(this.map);
        wsChannel.handleMsg(wsChannel.mHandler.obtainMessage(2, this.list));
    }
}
