/*
 * Adapts connection outcomes for ConnectionController by passing onReady and onError through to
 * the caller's listener. On readiness only, it also tells ChannelStateNotifier that the channel
 * has resumed.
 */
package jaldalix.common.plugin;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.volcengine.zeus.transform.ZeusTransformUtils;

public class ConnectionControllerCallback implements ConnectCallback {
  public static ChangeQuickRedirect changeQuickRedirect;

  final ConnectionController controller;

  final ConnectCallback listener;

  ConnectionControllerCallback(ConnectionController controller, ConnectCallback listener) {
    this.controller = controller;
    this.listener = (ConnectCallback) ZeusTransformUtils.wrapperContextForParams(listener,
      ConnectCallback.class, "jaldalix.plugin.common");
  }

  @Override public void onReady() {
    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "732fe0dd448f7b330b6fd5fac43f37c5")
      != null) {
      return;
    }
    listener.onReady();
    // Resume is announced after the listener has run, and it pairs with the paused notice that
    // ConnectionController.release sends.
    ChannelStateNotifier.getInstance().onResumed();
  }

  @Override public void onError() {
    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "72537a22c474225c2472dc43aaf73646")
      != null) {
      return;
    }
    listener.onError();
  }
}
