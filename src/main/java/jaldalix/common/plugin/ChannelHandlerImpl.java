/*
 * Moves each protocol onto the sync thread's looper before handing it to MessageDispatcher, so
 * HTTP replies are handled on the same thread as WebSocket frames.
 */
package jaldalix.common.plugin;

import android.content.Context;
import android.os.Handler;

import com.bytedance.sync.SyncConfig;
import com.ss.android.ug.bus.ServiceRegistry;

/**
 * Hands protocols to the same dispatcher as live WebSocket messages, on the sync thread.
 */
public class ChannelHandlerImpl implements ChannelHandler {
    private final MessageDispatcher dispatcher;

    public ChannelHandlerImpl(Context context, SyncConfig config, MessageDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public void handleMessage(final SyncProtocol message) {
        // handleMessage returns as soon as the post is queued. A new Handler is built per call on
        // the looper from the LooperService registry entry, which the registry must already hold.
        new Handler(ServiceRegistry.get(LooperService.class).getLooper()).post(new Runnable() {
            @Override
            public void run() {
                dispatcher.handleMessage(message);
            }
        });
    }
}
