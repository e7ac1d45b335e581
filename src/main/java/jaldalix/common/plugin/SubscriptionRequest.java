/*
 * Immutable value object. action is stored without any check, and a null callback means the result
 * is never reported.
 */
package jaldalix.common.plugin;

/**
 * One subscribe or unsubscribe call, with the callback that gets its result.
 */
public final class SubscriptionRequest {
    public final SyncEvent event;
    public final String action;
    public final ResultCallback<Void> callback;

    public SubscriptionRequest(SyncEvent event, String action, ResultCallback<Void> callback) {
        this.event = event;
        this.action = action;
        this.callback = callback;
    }
}
