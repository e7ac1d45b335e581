/*
 * Declares, as a BusService, the persistence operations that read and write sync snapshots, sync
 * logs, per-sync state, business entries and queued upload items, keyed mostly by long sync and
 * business ids and by bucket, did and uid strings.
 */
package com.bytedance.sync.persistence;

import com.ss.android.ug.bus.BusService;

import jaldalix.common.plugin.Bucket;
import jaldalix.common.plugin.BusinessEntity;
import jaldalix.common.plugin.Snapshot;
import jaldalix.common.plugin.SyncState;
import jaldalix.common.plugin.SyncLog;
import jaldalix.common.plugin.UploadSyncLog;

import java.util.Collection;
import java.util.List;
import java.util.Set;

public interface SyncDao extends BusService {
    void deleteOrphanUploadItems();

    void updateClientCursor(long syncId, long cursor);

    Snapshot findSnapshot(long syncId, long businessId);

    SyncState findState(Bucket bucket, String did, String uid);

    /**
     * Takes the sync id as a String, unlike the long sync ids everywhere else in this interface,
     * so callers holding a long must convert it first.
     */
    SyncState findStateBySyncId(String syncId);

    List<Snapshot> queryPendingSnapshots();

    List<Snapshot> querySnapshotsByBusiness(long businessId);

    Collection<SyncState> queryDataByDidAndUid(String did, String uid);

    List<BusinessEntity> queryBusinessesByIds(Set<Long> ids);

    List<UploadSyncLog> queryUploadItemsBySync(long syncId, int limit);

    List<SyncLog> querySyncLogsByBusiness(String did, String uid, long businessId);

    /**
     * Ids are long, but limit and offset are int, so one range covers at most Integer.MAX_VALUE
     * rows.
     */
    List<SyncLog> querySyncLogsByRange(long syncId, int limit, int offset);

    void deleteUploadItemsUpTo(long syncId, long cursor);

    void insertUploadItem(UploadSyncLog uploadItem);

    boolean deleteSyncLog(SyncLog syncLog);

    boolean updateBusinessSyncLog(Snapshot business, SyncLog syncLog);

    /**
     * Takes an array, whereas saveUploadItemsAndState takes a List.
     */
    boolean updateBusinessSyncLogs(Snapshot business, SyncLog[] syncLogs);

    boolean saveUploadItemsAndState(List<UploadSyncLog> uploadItems, SyncState snapshot);

    void insertSyncLogs(SyncLog[] syncLogs, SyncState snapshot);

    void insertBusinesses(SyncState snapshot, BusinessEntity[] snapshotData);

    void saveSnapshot(Snapshot business);

    boolean deleteSyncData(long syncId);

    /**
     * Unlike queryUploadItems below, this also filters by uid; both cap the result size with an
     * int limit.
     */
    List<UploadSyncLog> queryUploadItemsByDid(Bucket bucket, String did, String uid, int limit);

    List<UploadSyncLog> queryUploadItems(Bucket bucket, String did, int limit);
}
