/*
 * Callback interface; each delivered payload arrives as one SyncHandle.PushPayload object.
 */
package jaldalix.common.plugin;

/**
 * Receives the payloads of one business.
 */
public interface SyncListener {
    void onPayload(SyncHandle.PushPayload payload);
}
