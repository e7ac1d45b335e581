/*
 * Puts every read and write of the v2 sync store behind one interface: cursors, businesses,
 * received logs, snapshots and pending uploads. Several calls pass related writes together in one
 * call, such as logs saved with a new cursor, a snapshot committed with its logs, and uploads
 * updated with a cursor. Paged queries take a limit, with or without an offset, in the same shape
 * as the DAO methods they mirror.
 */
package jaldalix.common.plugin;

import com.bytedance.sync.v2.presistence.table.Snapshot;
import com.bytedance.sync.v2.presistence.table.SyncCursor;
import com.bytedance.sync.v2.presistence.table.SyncLog;
import com.bytedance.sync.v2.presistence.table.UploadItem;
import com.ss.android.ug.bus.BusService;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Storage of the v2 sync store ("bd_sync_sdk_v2.db"), exposed as a BusService.
 */
public interface SyncStore extends BusService {
    long insertUploadItem(UploadItem item);

    List<SyncCursor> queryCursorsBySyncIds(List<String> syncIds);

    List<SyncCursor> queryAllCursors();

    void commitCursorBatch(List<SyncCursor> syncCursors, List<String> pendingDelete, List<Business> businesses);

    List<Business> queryBusinesses();

    void saveLogsAndCursor(ArrayList<SyncLog> logs, SyncCursor newCursor);

    List<SyncLog> queryLogsBySyncIds(Set<Long> syncIds, int limit, int offset);

    boolean deleteSyncLogs(List<SyncLog> logs);

    Snapshot querySnapshot(String syncId, long id);

    List<Snapshot> querySnapshotRange(int limit, int offset);

    boolean commitSnapshot(Snapshot snapshot, List<SyncLog> syncLogs);

    void saveSnapshot(Snapshot snapshot);

    List<SyncLog> queryLogsFromCursor(long business, int limit, int offset);

    List<UploadItem> queryUploads(Bucket bucket, String did, int limit);

    List<UploadItem> queryUploadsByUid(Bucket bucket, String did, String uid, int limit);

    boolean updateUploadCursor(List<UploadItem> uploads, SyncCursor syncCursor);

    List<SyncCursor> queryLocalCursors(SyncCoordinator.DeviceInfo deviceInfo);

    List<UploadItem> queryUploadsBySyncId(String syncId, int limit);

    void clearUploads();

    /**
     * Takes a cursor range, like UploadDao.deleteRange, whose range includes both ends.
     */
    void deleteUploads(long start, long end);

    SyncCursor queryCursorById(long id);

    boolean deleteSyncData(String syncId);
}
