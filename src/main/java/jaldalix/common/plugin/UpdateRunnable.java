/*
 * Carries a parameter map and a URL list to a WsChannel and applies them when run: the parameters
 * first, then an update message that holds the URLs. Before they are stored, both values pass
 * through ZeusTransformUtils.wrapperContextForParams with their expected class.
 */
package jaldalix.common.plugin;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.List;
import java.util.Map;

/**
 * Runnable that applies new parameters and sends MSG_UPDATE with the list. Unlike ConnectRunnable,
 * it runs in every connection state.
 */
public class UpdateRunnable implements Runnable {
    public static ChangeQuickRedirect changeQuickRedirect;
    final WsChannel channel;
    final List list;
    final Map map;

    UpdateRunnable(WsChannel wsChannel, Map params, List urls) {
        this.channel = wsChannel;
        this.map = (Map) ZeusTransformUtils.wrapperContextForParams(params, Map.class, "jaldalix.plugin.common");
        this.list = (List) ZeusTransformUtils.wrapperContextForParams(urls, List.class, "jaldalix.plugin.common");
    }

    public void run() {
        WsChannel wsChannel = this.channel;
        // A non-null result means a patch handled the call.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "864dc5ed3442097458233dfeddf1596e") != null) {
            return;
        }
        // The parameters must be set before handleMsg, because the connection it opens, at once or
        // after the close it starts, reads them when it builds the URL.
        wsChannel.updateParams(this.map);
        // handleMsg is called directly with a Message taken from the channel's handler, not sent
        // through that handler, so the URL change and the close or open call happen before run
        // returns.
        wsChannel.handleMsg(wsChannel.mHandler.obtainMessage(WsChannel.MSG_UPDATE, this.list));
    }
}
