package jaldalix.common.plugin;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.List;

public abstract class SyncDao {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Inserts the segments first, then the header, but only when no matching header is stored. If
     * a patch redirect returns a result, the whole body is skipped.
     */
    public void saveWithSegments(SyncState header, SyncLog... segments) {
        if (PatchProxy.proxy(new Object[]{header, segments}, this, changeQuickRedirect, false, "7c0819958791b0dd0a5cc7b8a77a757a") != null) {
            return;
        }
        insertSegments(segments);
        replaceIfAbsent(header);
    }

    public abstract void insertSegments(SyncLog... segments);

    public void addIfAbsent(SyncState header) {
        if (PatchProxy.proxy(new Object[]{header}, this, changeQuickRedirect, false, "b10a7e0776226d6f7f9b923dfc702b93") != null) {
            return;
        }

        // findId inserts a missing header and returns its row id; it returns -1 when the header is
        // already stored, and that row is then updated, so repeated calls do not duplicate it.
        long id = findId(header);
        if (id < 0) {
            insertRecordBoxed(header.did, header.uid, header.syncId, header.bucketType, header.reportCursor);
        }
    }

    /**
     * Same existence check as addIfAbsent, but it stores the server cursor as a primitive long.
     */
    public void replaceIfAbsent(SyncState header) {
        if (PatchProxy.proxy(new Object[]{header}, this, changeQuickRedirect, false, "1437125560f0e6f17ac7c1d69806043d") != null) {
            return;
        }

        long id = findId(header);
        if (id < 0) {
            insertRecord(header.did, header.uid, header.syncId, header.bucketType, header.serverCursor);
        }
    }

    /**
     * Returns true only when the request's id is positive and at least one segment counts. &&
     * skips counting when the id is not found. The offset is updated either way.
     */
    public boolean tryUpdate(Snapshot request, SyncLog[] list) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{request, list}, this, changeQuickRedirect, false, "fcd8574691a1b0f8544434c7adcfa4b3");
        if (proxy != null) {
            return (Boolean) proxy.result;
        }

        // segments are only counted once the request has been found
        boolean result = findIdFor(request) > 0 && countSegments(list) > 0;
        updateOffset(request.syncId, request.cursor);
        return result;
    }

    public abstract long findIdFor(Snapshot request);

    public abstract int countSegments(SyncLog[] list);

    public abstract SyncState findHeader(Bucket bucketType, String key, String url);

    public abstract long findId(SyncState header);

    public abstract void insertRecord(String key, String url, long resourceId, Bucket bucketType, long fileSize);

    public abstract void insertRecordBoxed(String key, String url, long resourceId, Bucket bucketType, Long fileSize);

    public abstract long countByKey(String key);

    public abstract List<SyncLog> queryBySource(String key, String url, long offset, ConsumeType consumeType);

    public abstract List<SyncLog> queryByRange(long position, int start, int count);

    public abstract List<SyncLog> querySegments(int resourceId);

    public abstract void deleteById(long id);

    public abstract void deleteByTime(long time);

    public abstract void updateStatus(long id, long status);

    public abstract long updateOffset(long id, long offset);

    public abstract SyncState findByKey(String key);

    public abstract List<SyncState> listByKey(String key);


}
