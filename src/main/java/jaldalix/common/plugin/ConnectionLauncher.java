/*
 * Holds no state. All of launch's work is the single switchState call, whose open listener turns
 * the idle state's open into a posted ConnectCallback.onReady.
 */
package jaldalix.common.plugin;

import android.os.Handler;

/**
 * Starts the keep-alive machine in its idle state. The state is installed before launch returns,
 * so every event the controller forwards finds a handler; the callback hears onReady on the given
 * handler once the idle state sees the connection open.
 */
public class ConnectionLauncher {
    public void launch(final ConnectCallback callback, ConnectionController controller, ChannelConfig config,
            final Handler handler) {
        controller.switchState(new IdleState(new ConnectionOpenListener() {
            @Override
            public void onOpen() {
                // Posting moves onReady off the thread that saw the open and onto the handler's
                // looper, so the callback never runs inside the state handler.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onReady();
                    }
                });
            }
        }));
    }
}
