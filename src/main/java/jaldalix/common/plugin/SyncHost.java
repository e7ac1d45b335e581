/*
 * Host contract: the SDK reads getUid, registers one listener for each lifecycle event, and calls
 * onTokenExpired back.
 */
package jaldalix.common.plugin;

import com.ss.android.ug.bus.EventBus;

/**
 * What the game host tells the sync SDK (the logged-in user id and its ready, resume and pause
 * events) and is told by it (an expired token).
 */
public interface SyncHost {
    String getUid();

    /**
     * The listeners are raw EventBus.EventListener types, so no payload type is checked.
     */
    void subscribeReady(EventBus.EventListener listener);

    void subscribeResume(EventBus.EventListener listener);

    void subscribePause(EventBus.EventListener listener);

    /**
     * The server answered with an expired-token response code.
     */
    void onTokenExpired();
}
