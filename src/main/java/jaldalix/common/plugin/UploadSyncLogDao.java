/*
 * Declares the operations on stored upload sync log rows: adding and rewriting rows, reading
 * pending or synced rows in batches, and deleting synced or orphaned rows by condition.
 */
package jaldalix.common.plugin;

import java.util.List;

public interface UploadSyncLogDao {
    void deleteBySyncIdUpTo(long syncId, long maxCursor);

    void deleteOrphans();

    List<UploadSyncLog> getPendingByDidAndBucket(Bucket bucket, String did, int limit);

    List<UploadSyncLog> getPendingByDidUidAndBucket(Bucket bucket, String did, String uid, int limit);

    List<UploadSyncLog> getPendingSyncLogs(int limit);

    List<UploadSyncLog> getSyncedBySyncId(long syncId, int limit);

    List<UploadSyncLog> getSyncedBySyncIdOrdered(long syncId, int limit);

    void insert(UploadSyncLog syncLog);

    int update(List<UploadSyncLog> list);
}
