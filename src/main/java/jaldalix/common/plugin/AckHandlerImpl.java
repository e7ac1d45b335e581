/*
 * Turns an acknowledgement into log delivery: each id in the set is passed to
 * SyncLogDispatcher.pushPendingLogs, in the set's iteration order.
 */
package jaldalix.common.plugin;

import android.content.Context;

import java.util.Set;

/**
 * Registered as the ack service: each acknowledged business id has its pending logs delivered.
 */
public class AckHandlerImpl implements AckHandler {
    private final SyncLogDispatcher dispatcher;

    public AckHandlerImpl(Context context, SyncLogDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public void acknowledge(Set<Long> messageIds) {
        // An empty set makes no calls.
        for (Long id : messageIds) {
            dispatcher.pushPendingLogs(id);
        }
    }
}
