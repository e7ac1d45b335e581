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

/**
 * Storage operations for sync state, exposed as a BusService. The boolean writes report whether
 * they went through; the void writes give no such signal, so callers cannot tell success from
 * failure.
 */
public interface SyncDao extends BusService {
    void deleteAll();

    void deleteUploadItems(long syncId, long cursor);

    Snapshot findBusiness(long syncId, long businessId);

    SyncState findSnapshot(Bucket bucket, String did, String uid);

    SyncState findSnapshotByDid(String did);

    List<Snapshot> queryAllBusinesses();

    List<Snapshot> queryBusinesses(long syncId);

    Collection<SyncState> queryDataByDidAndUid(String did, String uid);

    List<BusinessEntity> queryDataByIds(Set<Long> ids);

    List<UploadSyncLog> queryUploadItemsBySync(long syncId, int limit);

    List<SyncLog> querySyncLogsByCursor(String did, String uid, long cursor);

    /**
     * Ids are long, but limit and offset are int, so one range covers at most Integer.MAX_VALUE
     * rows.
     */
    List<SyncLog> querySyncLogsByRange(long syncId, int limit, int offset);

    void updateCursor(long syncId, long cursor);

    void insertUploadItem(UploadSyncLog uploadItem);

    boolean saveSyncLog(SyncLog syncLog);

    boolean updateBusinessSyncLog(Snapshot business, SyncLog syncLog);

    boolean updateBusinessSyncLogs(Snapshot business, SyncLog[] syncLogs);

    boolean saveUploadItemsForSnapshot(List<UploadSyncLog> uploadItems, SyncState snapshot);

    void insertSyncLogs(SyncLog[] syncLogs, SyncState snapshot);

    void insertSnapshotData(SyncState snapshot, BusinessEntity[] snapshotData);

    void insertBusiness(Snapshot business);

    boolean deleteBusiness(long syncId);

    List<UploadSyncLog> queryUploadItemsByDid(Bucket bucket, String did, String uid, int limit);

    List<UploadSyncLog> queryUploadItems(Bucket bucket, String did, int limit);
}
