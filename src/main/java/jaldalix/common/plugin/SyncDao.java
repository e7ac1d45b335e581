/*
 * Builds multi-step writes for sync logs, sync state cursors and snapshots on top of abstract
 * storage operations. insertSyncLogs stores the log segments before recording the header's server
 * cursor. The two upsert methods insert the state row when it is missing and otherwise update only
 * one cursor column of it. commitSnapshot inserts the snapshot, deletes the given logs and then
 * moves the client cursor.
 */
package jaldalix.common.plugin;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.List;

public abstract class SyncDao {
    public static ChangeQuickRedirect changeQuickRedirect;

    public void insertSyncLogs(SyncState header, SyncLog... segments) {
        if (PatchProxy.proxy(new Object[]{header, segments}, this, changeQuickRedirect, false, "7c0819958791b0dd0a5cc7b8a77a757a") != null) {
            return;
        }
        // Logs go in first, so if insertLogs throws, upsertServerCursor is never reached and the
        // server cursor stays where it was.
        insertLogs(segments);
        upsertServerCursor(header);
    }

    public abstract void insertLogs(SyncLog... segments);

    public void upsertReportCursor(SyncState header) {
        if (PatchProxy.proxy(new Object[]{header}, this, changeQuickRedirect, false, "b10a7e0776226d6f7f9b923dfc702b93") != null) {
            return;
        }

        // insertIfAbsent inserts a missing row and returns its row id; it returns -1 when the row
        // is already stored, and that row is then updated, so repeated calls do not duplicate it.
        long id = insertIfAbsent(header);
        if (id < 0) {
            // All four identifying header fields are passed along with reportCursor, which this
            // method's Long parameter allows to be null.
            updateReportCursor(header.did, header.uid, header.syncId, header.bucketType, header.reportCursor);
        }
    }

    /**
     * Same existence check as upsertReportCursor, but it stores the server cursor as a primitive
     * long.
     */
    public void upsertServerCursor(SyncState header) {
        if (PatchProxy.proxy(new Object[]{header}, this, changeQuickRedirect, false, "1437125560f0e6f17ac7c1d69806043d") != null) {
            return;
        }

        long id = insertIfAbsent(header);
        if (id < 0) {
            updateServerCursor(header.did, header.uid, header.syncId, header.bucketType, header.serverCursor);
        }
    }

    public boolean commitSnapshot(Snapshot request, SyncLog[] list) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{request, list}, this, changeQuickRedirect, false, "fcd8574691a1b0f8544434c7adcfa4b3");
        if (proxy != null) {
            return (Boolean) proxy.result;
        }

        // segments are only counted once the request has been found
        boolean result = insertSnapshot(request) > 0 && deleteSyncLogs(list) > 0;
        // Runs whatever the result. For example, if insertSnapshot returns 5 and deleteSyncLogs
        // returns 0, the method returns false but request.cursor is still written.
        updateClientCursor(request.syncId, request.cursor);
        return result;
    }

    public abstract long insertSnapshot(Snapshot request);

    public abstract int deleteSyncLogs(SyncLog[] list);

    public abstract SyncState findState(Bucket bucket, String did, String uid);

    public abstract long insertIfAbsent(SyncState header);

    public abstract void updateServerCursor(String did, String uid, long syncId, Bucket bucket, long serverCursor);

    public abstract void updateReportCursor(String did, String uid, long syncId, Bucket bucket, Long reportCursor);

    public abstract long findReportCursor(String syncId);

    public abstract List<SyncLog> queryByBusiness(String did, String uid, long businessId, ConsumeType consumeType);

    public abstract List<SyncLog> queryByRange(long syncId, int limit, int offset);

    public abstract List<SyncLog> querySegments(int resourceId);

    public abstract void deleteSyncLogsBySyncId(long syncId);

    public abstract void resetCursors(long syncId);

    public abstract void updateReportCursorOnly(long syncId, long reportCursor);

    public abstract long updateClientCursor(long syncId, long clientCursor);

    public abstract SyncState findBySyncId(String syncId);

    public abstract List<SyncState> listByDid(String did);


}
