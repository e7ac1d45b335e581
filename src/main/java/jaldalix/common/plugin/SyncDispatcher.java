/*
 * Queues outgoing sync batches and drains them on a background task, which routes each batch
 * either to a WebSocket sender or to a fallback sender according to the poll settings. The two
 * senders are wired to each other: what the WebSocket side cannot deliver is passed to the
 * fallback sender, and the fallback side passes its own failures back to the WebSocket sender. The
 * isSending flag and the queue-empty check are both guarded by the instance lock, so that at most
 * one SendTask drains the queue at a time.
 */
package jaldalix.common.plugin;

import android.content.Context;

import com.bytedance.sync.SyncConfig;
import com.bytedance.sync.SyncLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

public final class SyncDispatcher implements MessageSink, EventQueueManager {

    private final Context context;
    private final WsMessageSink wsSender;
    private final MessageSink fallbackSender;
    private final AtomicBoolean isSending = new AtomicBoolean(false);
    private final LinkedBlockingQueue<MessageBatch> pendingQueue = new LinkedBlockingQueue<>();

    public SyncDispatcher(Context context, SyncConfig config, ConnectionTracker tracker, ChannelConfig channelConfig) {
        this.context = context;

        // ws 通道
        wsSender = new WsMessageSink(context, config, tracker, new MessageSink() {
            @Override
            public void dispatch(SyncProtocol message, boolean canFallback) {
                SyncLogger.getInstance().recordFallback(message, true);
                if (fallbackSender != null) {
                    fallbackSender.dispatch(message, false);
                }
            }

            @Override
            public void register(MessageBatch batch) {
                SyncLogger.getInstance().recordBatchFallback(batch.messages, true);
                if (fallbackSender != null) {
                    fallbackSender.register(batch);
                }
            }

            @Override
            public boolean isActive() {
                if (fallbackSender != null) {
                    fallbackSender.isActive();
                }
                return false;
            }
        });
        // http 通道
        fallbackSender = new PushHandler(config, channelConfig, new MessageSink() {
            @Override
            public void dispatch(SyncProtocol message, boolean canFallback) {
                SyncLogger.getInstance().recordFallback(message, false);
                wsSender.dispatch(message, false);
            }

            @Override
            public void register(MessageBatch batch) {
                SyncLogger.getInstance().recordBatchFallback(batch.messages, false);
                wsSender.register(batch);
            }

            @Override
            public boolean isActive() {
                return wsSender.isActive();
            }
        });
    }

    @Override
    public void dispatch(SyncProtocol message, boolean canFallback) {
        // Wraps the single message in a one-element batch, so single sends take the same queued
        // path as register.
        MessageBatch batch = new MessageBatch();
        batch.canFallback = canFallback;
        batch.messages = Collections.singletonList(message);
        register(batch);
    }

    @Override
    public void register(MessageBatch batch) {
        LogUtils.debug("offer msg to dequeue : " + describeMessages(batch.messages)
                + ", can fallback: " + batch.canFallback);

        // The batch is offered before the flag check, so a running SendTask either polls it or
        // finds the queue non-empty in its final locked check and reschedules itself.
        pendingQueue.offer(batch);
        synchronized (this) {
            // Only the caller that flips isSending from false to true starts a task; while a task
            // is draining, later batches just wait in the queue.
            if (isSending.compareAndSet(false, true)) {
                SyncExecutor.execute(new SendTask());
            }
        }
    }

    @Override
    public boolean isActive() {
        // Returns true as soon as any queued, non-null protocol carries the Data flag, scanning a
        // snapshot of the queue rather than the live queue.
        synchronized (SyncDispatcher.class) {
            for (MessageBatch item : new ArrayList<>(pendingQueue)) {
                if (item.messages == null) {
                    continue;
                }
                for (SyncProtocol sync : item.messages) {
                    if (sync != null && sync.header.flag == MessageType.Data) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    private class SendTask implements Runnable {

        @Override
        public void run() {
            // 获取下配置
            PollSettings pollSettings = DeviceIdManager.getInstance(context).getPollSettings();

            LogUtils.debug("start send msg to server....");

            // Drains until poll returns null; a register call on the WebSocket sender can block
            // for seconds, which is why this loop runs on the executor rather than on the caller's
            // thread.
            while (true) {
                MessageBatch batch = pendingQueue.poll();
                if (batch == null) {
                    break;
                }

                // channel 1 or a forced fallback goes over the fallback sender
                if (pollSettings.getChannel() == 1L || batch.forceFallback) {
                    fallbackSender.register(batch);
                } else {
                    wsSender.register(batch);
                }
            }

            // Rechecking under the lock that register uses covers a batch offered after the last
            // poll whose flag swap failed because isSending was still true; in that case the flag
            // stays true and a fresh task is scheduled instead.
            synchronized (SyncDispatcher.this) {
                boolean queueEmpty = pendingQueue.isEmpty();
                isSending.set(!queueEmpty);

                if (!queueEmpty) {
                    SyncExecutor.execute(new SendTask());
                }
            }

            LogUtils.debug("send msg to server finish\n");
        }
    }

    /**
     * Drops the queued protocols of one sync id; batches left empty are dropped too.
     */
    @Override
    public void removeEvents(long syncId) {
        // Works on a snapshot, so a batch that SendTask polls in the meantime can still be sent;
        // pendingQueue.remove on it then just returns false.
        for (MessageBatch batch : new ArrayList<>(pendingQueue)) {
            if (batch.messages == null) {
                continue;
            }
            List<SyncProtocol> kept = new ArrayList<>();
            for (SyncProtocol protocol : batch.messages) {
                // Protocols with no header or no sync id are always kept. Example: with queued ids
                // 5, 7, 5, removeEvents(5) leaves only the id-7 protocol, and a batch holding only
                // id 5 is removed.
                if (protocol.header == null || protocol.header.syncId == null || protocol.header.syncId != syncId) {
                    kept.add(protocol);
                }
            }
            if (kept.isEmpty()) {
                pendingQueue.remove(batch);
            } else {
                // The batch object stays where it is in the queue, so it keeps its place in send
                // order.
                batch.messages = kept;
            }
        }
    }

    public static String describeMessages(List<SyncProtocol> messages) {
        // Returns null for a null list, so the log lines print "null" instead of throwing.
        if (messages == null) {
            return null;
        }
        return messages.toString();
    }
}
