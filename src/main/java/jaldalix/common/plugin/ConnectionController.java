/*
 * Drives a connection by passing each lifecycle event to the current ConnectionStateHandler, which
 * switchState swaps out as the state machine moves. connect hands the work to a
 * ConnectionLauncher, together with a ConnectionControllerCallback that wraps the caller's
 * listener. release, pause, updateAppState, handleResponse and onDisconnected all call
 * stateHandler directly, so switchState must have installed a handler before any of them runs. The
 * latest AppState is cached so that each handler switched in later starts with it. Every method
 * asks PatchProxy first and returns early when a patch handles the call.
 */
package jaldalix.common.plugin;

import android.os.Handler;

import com.bytedance.common.utility.Logger;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Response;

public class ConnectionController extends BaseConnectionController<ChannelConfig> {
  public static ChangeQuickRedirect changeQuickRedirect;
  /**
   * Set to true by pause; nothing in this class sets it back to false.
   */
  private AtomicBoolean paused = new AtomicBoolean(false);
  private ConnectionStateHandler stateHandler;
  /**
   * Last value passed to updateAppState; while it is still null, switchState gives new handlers
   * STATE_BACKGROUND instead.
   */
  private AppState appState;

  public ConnectionController(ChannelConfig config) {
    super(config);
  }

  @Override public void connect(final ConnectCallback listener, Handler handler) {
    if (PatchProxy.proxy(new Object[]{listener, handler}, this, changeQuickRedirect, false, "fe51cb694c339c22bed779a0d2112df8")
      != null) {
      return;
    }
    // The listener is wrapped for the jaldalix.plugin.common context before it goes into the
    // callback.
    ConnectCallback wrappedListener = (ConnectCallback) ZeusTransformUtils.wrapperContextForParams(listener,
      ConnectCallback.class, "jaldalix.plugin.common");
    new ConnectionLauncher().launch(new ConnectionControllerCallback(this, wrappedListener), this,
      (ChannelConfig) ZeusTransformUtils.preCheckCast(config, ChannelConfig.class, "jaldalix.plugin.common"), handler);
  }

  @Override public void release() {
    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "719fd1f76f7e7795d344e1bc38ffe265")
      != null) {
      return;
    }
    // The handler tears down first; only then are ChannelStateNotifier listeners told that the
    // channel is paused.
    stateHandler.release();
    ChannelStateNotifier.getInstance().onPaused();
  }

  @Override public void pause() {
    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "cd482155645974af8babf304272fa142")
      != null) {
      return;
    }
    paused.set(true);
    stateHandler.pause();
  }

  @Override public void updateAppState(AppState appState) {
    if (PatchProxy.proxy(new Object[]{appState}, this, changeQuickRedirect, false, "1c68bb75f4e6fa330b2d76e7308f0f2c")
      != null) {
      return;
    }
    Logger.d("WsChannelSdk_ok",
      "update current appstate: " + appState + " " + stateHandler + " " + Thread.currentThread().getName());
    // Cached before forwarding, so a handler installed later by switchState receives this same
    // state.
    this.appState = appState;
    stateHandler.updateAppState(appState);
  }

  @Override public void handleResponse(Response response) {
    if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, "03e58299782f3723737ee19980f0e378")
      != null) {
      return;
    }
    stateHandler.handleResponse(response);
  }

  @Override public void onDisconnected() {
    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "38479dd26f4dfcc9a334930fb0aff15d")
      != null) {
      return;
    }
    stateHandler.onDisconnected();
  }

  void switchState(ConnectionStateHandler stateHandler) {
    if (PatchProxy.proxy(new Object[]{stateHandler}, this, changeQuickRedirect, false, "2cc4cc8ee027c331c4bb5c67fd38b33f")
      != null) {
      return;
    }
    ConnectionStateHandler wrappedHandler = (ConnectionStateHandler) ZeusTransformUtils.wrapperContextForParams(
      stateHandler, ConnectionStateHandler.class, "jaldalix.plugin.common");
    ConnectionStateHandler handlerOld = this.stateHandler;
    // The config keeps the state of the outgoing handler unless it was idle
    if (handlerOld != null && handlerOld.getState() != ConnectionState.IDLE) {
      ((ChannelConfig) ZeusTransformUtils.preCheckCast(config, ChannelConfig.class, "jaldalix.plugin.common"))
        .setState(this.stateHandler.getState());
    }
    // The new handler gets the app state before activate, so activate runs with that state already
    // applied.
    this.stateHandler = wrappedHandler;
    if (appState != null) {
      this.stateHandler.updateAppState(appState);
    } else {
      this.stateHandler.updateAppState(AppState.STATE_BACKGROUND);
    }
    this.stateHandler.activate();
  }

  ConnectionState getCurrentState() {
    PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
      "b4b69f70219a1ca117aa5756840df777");
    if (result != null) {
      return (ConnectionState) result.result;
    }
    // Returns null before the first switchState.
    return stateHandler == null ? null : stateHandler.getState();
  }
}
