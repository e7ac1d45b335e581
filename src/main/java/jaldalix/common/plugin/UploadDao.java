/*
 * Reads and writes upload items of the v2 store. UploadDao_Impl backs each method with one SQL
 * statement and runs every write in a transaction.
 */
package jaldalix.common.plugin;

import com.bytedance.sync.v2.presistence.table.UploadItem;

import java.util.List;

/**
 * Access to t_report_synclog of the v2 store. Items with cursor 0 or below are pending; above 0
 * they were sent under their sync id.
 */
public interface UploadDao {
    /**
     * Returns the new row's id, which the database assigns when item.id is 0.
     */
    long insert(UploadItem item);

    /**
     * Pending items of did whose business is stored in t_business under bucket, oldest first.
     */
    List<UploadItem> findUploads(Bucket bucket, String did, int limit);

    List<UploadItem> findUploadsByUid(Bucket bucket, String did, String uid, int limit);

    /**
     * Returns how many rows changed; each item is matched by its id.
     */
    int update(List<UploadItem> items);

    /**
     * Sent items of one sync id, lowest cursor first.
     */
    List<UploadItem> findUploadsBySyncId(String syncId, int limit);

    void clearAll();

    /**
     * Deletes the sent items whose cursor lies between start and end, both included.
     */
    void deleteRange(long start, long end);
}
