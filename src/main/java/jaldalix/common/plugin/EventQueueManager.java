/*
 * Bus service interface with a single call, keyed by sync id.
 */
package jaldalix.common.plugin;

import com.ss.android.ug.bus.BusService;

/**
 * Drops queued outbound protocols of one sync id.
 */
public interface EventQueueManager extends BusService {
    void removeEvents(long syncId);
}
