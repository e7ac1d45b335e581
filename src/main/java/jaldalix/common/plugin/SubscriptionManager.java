/*
 * Maps event names to their latest request in a ConcurrentHashMap. subscribe always reports
 * success, and unsubscribe reports failure only when the name had no entry.
 */
package jaldalix.common.plugin;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the sync events subscribed to, by name, and tells each request's callback its result.
 */
public final class SubscriptionManager {
    private final Map<String, SubscriptionRequest> subscriptions = new ConcurrentHashMap<>();

    public void subscribe(SyncEvent event, SubscriptionRequest request) {
        // A second subscribe to the same name replaces the earlier request.
        subscriptions.put(event.name, request);
        if (request.callback != null) {
            request.callback.onSuccess(null);
        }
    }

    public void unsubscribe(SyncEvent event, SubscriptionRequest request) {
        // Removal goes by name only, so the request passed in need not be the one stored.
        boolean removed = subscriptions.remove(event.name) != null;
        if (request.callback == null) {
            return;
        }
        if (removed) {
            request.callback.onSuccess(null);
        } else {
            request.callback.onFailure("not subscribed: " + event.name);
        }
    }
}
