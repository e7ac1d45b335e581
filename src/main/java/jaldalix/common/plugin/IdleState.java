/*
 * Idle stage of a connection's state handling: lifecycle and app-state calls do nothing, and each
 * received response is forwarded as an open notification to the listener given at construction.
 */
package jaldalix.common.plugin;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import okhttp3.Response;

public class IdleState implements ConnectionStateHandler {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Set only by the constructor; a null listener fails on the first handled response.
     */
    private ConnectionOpenListener callback;

    @Override
    public void activate() {
    }

    @Override
    public void release() {
    }

    @Override
    public void pause() {
    }

    @Override
    public void onDisconnected() {
    }

    @Override
    public void updateAppState(AppState appState) {
    }

    public IdleState(ConnectionOpenListener callback) {
        this.callback = callback;
    }

    @Override
    public void handleResponse(Response response) {
        // Robust hot-patch hook: a patched implementation takes over when present
        if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, "d914a5def3e05be85a727140412fa15a") != null) {
            return;
        }
        // The response is never inspected, so any response counts as opened.
        this.callback.onOpen();
    }

    @Override
    public ConnectionState getState() {
        return ConnectionState.IDLE;
    }
}
