/*
 * Runs one upload pass over every bucket. It reads the device's did and uid, loads the bucket's
 * state row from SyncDao, picks up to 50 logs and hands them to the ChannelApi sender. The method
 * is synchronized, so two passes never number the same pending logs at once.
 */
package jaldalix.common.plugin;

import com.bytedance.sync.SyncLogger;
import com.bytedance.sync.persistence.SyncDao;
import com.ss.android.ug.bus.BusService;
import com.ss.android.ug.bus.ServiceRegistry;

import java.util.List;

/**
 * Sends stored uploads, per bucket, under the bucket's sync id. Uploads already numbered and not yet
 * acknowledged go again; otherwise the pending ones are numbered after the report cursor. Nothing
 * goes before the server has given the bucket a sync id.
 */
public class PayloadUploader implements BusService {
    private static final int BATCH = 50;

    private final ChannelApi sender;

    public PayloadUploader(ChannelApi sender) {
        this.sender = sender;
    }

    public synchronized void sendNextPayload() {
        SyncCoordinator.DeviceInfo info = ServiceRegistry.get(SyncCoordinatorApi.class).getDeviceInfo();
        SyncDao dao = ServiceRegistry.get(SyncDao.class);
        for (Bucket bucket : Bucket.values()) {
            try {
                SyncState cursor = dao.findState(bucket, info.did, info.uid);
                // A bucket without a state row has no sync id yet and is skipped.
                if (cursor == null) {
                    continue;
                }
                List<UploadSyncLog> items = dao.queryUploadItemsBySync(cursor.syncId, BATCH);
                // An empty result for the sync id means nothing is waiting for acknowledgement.
                // Only then are fresh logs taken: the User bucket is filtered by did and uid, the
                // other buckets by did alone.
                if (items == null || items.isEmpty()) {
                    items = bucket == Bucket.User
                            ? dao.queryUploadItemsByDid(bucket, info.did, info.uid, BATCH)
                            : dao.queryUploadItems(bucket, info.did, BATCH);
                    if (items == null || items.isEmpty()) {
                        continue;
                    }
                    for (UploadSyncLog item : items) {
                        item.syncId = cursor.syncId;
                        // The cursors go up one by one. With reportCursor 7 and three pending
                        // logs, the logs get 8, 9 and 10, and the state keeps 10.
                        item.cursor = ++cursor.reportCursor;
                    }
                    // The logs and the advanced state are saved before sending, so a later pass
                    // finds these logs by sync id and sends them again with the same cursors.
                    dao.saveUploadItemsAndState(items, cursor);
                }
                sender.sendPayload(cursor.syncId, items, false);
            } catch (Exception e) {
                // A failure in one bucket is logged and the loop goes on to the next bucket.
                SyncLogger.getInstance().ensureNotReachHere(e, "execute sql failed when sendNextPayload");
            }
        }
    }
}
