/*
 * Single-method service; callers pass the Bucket whose stored data should now be delivered.
 */
package jaldalix.common.plugin;

import com.ss.android.ug.bus.BusService;

/**
 * Delivers what is stored for a bucket once the server has answered for it.
 */
public interface SyncEventNotifier extends BusService {
    void notifyBucket(Bucket bucket);
}
