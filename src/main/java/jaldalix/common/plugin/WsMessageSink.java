/*
 * Sends sync batches over the WebSocket connection held in the SyncConfig, converting each
 * protocol to its wire form first. When the connection is down, register blocks the calling thread
 * for up to five seconds on mLock, which onConnected wakes when the tracker reports a connection,
 * and then checks the connection once more. If it is still down, batches that allow fallback go to
 * the fallback sender with fallback disabled, but only when the device has network; otherwise they
 * are dropped with an error log.
 */
package jaldalix.common.plugin;

import android.content.Context;

import com.bytedance.common.utility.NetworkUtils;
import com.bytedance.common.wschannel.model.af;
import com.bytedance.sync.SyncConfig;
import com.ss.android.ug.bus.ServiceRegistry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WsMessageSink implements MessageSink, ConnectionTracker.ConnectionListener {

    private final Context context;
    private final MessageSink fallbackSender;
    private final SyncConfig config;
    private final Object mLock = new Object();

    public WsMessageSink(Context context, SyncConfig config, ConnectionTracker tracker, MessageSink fallbackSender) {
        this.context = context;
        this.config = config;
        this.fallbackSender = fallbackSender;
        // Registering with the tracker is what lets onConnected cut short the wait in register.
        tracker.addListener(this);
    }

    @Override
    public void dispatch(SyncProtocol message, boolean canFallback) {
        MessageBatch batch = new MessageBatch();
        batch.canFallback = canFallback;
        batch.messages = Collections.singletonList(message);
        register(batch);
    }

    @Override
    public void register(MessageBatch batch) {
        LogUtils.debug("try send msg to ws : " + SyncDispatcher.describeMessages(batch.messages) + ", can fallback: " + batch.canFallback);
        if (batch.forceFallback) {
            // Forced batches skip conversion and the connection checks entirely.
            fallbackSender.register(batch);
            return;
        }

        if (batch == null || batch.messages == null || batch.messages.isEmpty()) {
            LogUtils.error("msg is null ,not send");
            return;
        }

        List<af> wireMessages = new ArrayList<>();
        // Protocols that convert to null are left out, so fewer messages may go out than the batch
        // holds, although the log still lists the whole batch.
        SyncCodecService wireConverter = ServiceRegistry.get(SyncCodecService.class);
        for (SyncProtocol message : batch.messages) {
            af wireMessage = wireConverter.toWire(message);
            if (wireMessage != null) {
                wireMessages.add(wireMessage);
            }
        }

        if (config.connection.isConnected()) {
            for (af message : wireMessages) {
                config.connection.sendMessage(message);
            }
            LogUtils.debug("send msg to ws " + SyncDispatcher.describeMessages(batch.messages));
        } else {
            try {
                synchronized (mLock) {
                    LogUtils.debug("ws not connect, sleep...");
                    // Waits at most 5000 ms; a notifyAll from onConnected ends the wait early, and
                    // so does an interrupt, after which the connection is rechecked in the same
                    // way.
                    mLock.wait(5 * 1000);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // There is only this one retry, so while the connection stays down each batch holds
            // the caller for about five seconds before it falls back or is dropped.
            if (config.connection.isConnected()) {
                for (af message : wireMessages) {
                    config.connection.sendMessage(message);
                }
                LogUtils.debug("send msg to ws " + SyncDispatcher.describeMessages(batch.messages));
            } else {
                if (batch.canFallback) {
                    fallbackToHttp(batch.messages);
                } else {
                    LogUtils.error("send payload failed with ws " + SyncDispatcher.describeMessages(batch.messages) + ", throw it");
                }
            }
        }
    }

    @Override
    public boolean isActive() {
        // Always false, so this sender never reports pending data.
        return false;
    }

    @Override
    public void onConnected(boolean connected) {
        if (connected) {
            // Disconnect events are ignored; only a connect wakes the senders that are waiting.
            synchronized (mLock) {
                LogUtils.debug("notify ws connected");
                mLock.notifyAll();
            }
        }
    }

    private void fallbackToHttp(List<SyncProtocol> messages) {
        LogUtils.debug("ws not connect, fallback to http...");
        if (NetworkUtils.isNetworkAvailableFast(context)) {
            MessageBatch batch = new MessageBatch();
            batch.messages = messages;
            // canFallback is cleared so that the receiving sender does not route the batch back
            // here again.
            batch.canFallback = false;
            fallbackSender.register(batch);
        } else {
            LogUtils.error("net not available,throw msg " + SyncDispatcher.describeMessages(messages));
        }
    }
}
