package jaldalix.common.plugin;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.List;
import java.util.Map;

/**
 * Runnable that applies new parameters and sends message 7 with the list. Unlike ConnectRunnable,
 * it runs in every connection state.
 */
public class StateMessageRunnable implements Runnable {
    public static ChangeQuickRedirect changeQuickRedirect;
    final WsChannel channel;
    final List list;
    final Map map;

    StateMessageRunnable(WsChannel wsChannel, Map map2, List list2) {
        Map wrappedMap = (Map) ZeusTransformUtils.wrapperContextForParams(map2, Map.class, "jaldalix.plugin.common");
        List wrappedList = (List) ZeusTransformUtils.wrapperContextForParams(list2, List.class, "jaldalix.plugin.common");
        this.channel = wsChannel;
        this.map = wrappedMap;
        this.list = wrappedList;
    }

    public void run() {
        WsChannel wsChannel = this.channel;
        // A non-null result means a patch handled the call.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "864dc5ed3442097458233dfeddf1596e") != null) {
            return;
        }
        wsChannel.updateParams(this.map);
        wsChannel.handleMsg(wsChannel.mHandler.obtainMessage(7, this.list));
    }
}
