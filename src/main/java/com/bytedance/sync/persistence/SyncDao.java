package com.bytedance.sync.persistence;

import com.ss.android.ug.bus.BusService;

import jaldalix.common.plugin.Bucket;
import jaldalix.common.plugin.Business;
import jaldalix.common.plugin.DataRecord;
import jaldalix.common.plugin.Snapshot;
import jaldalix.common.plugin.SnapshotData;
import jaldalix.common.plugin.SyncLog;
import jaldalix.common.plugin.UploadItem;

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

    Business findBusiness(long syncId, long businessId);

    Snapshot findSnapshot(Bucket bucket, String did, String uid);

    Snapshot findSnapshotByDid(String did);

    List<Business> queryAllBusinesses();

    List<Business> queryBusinesses(long syncId);

    Collection<DataRecord> queryDataByDidAndUid(String did, String uid);

    List<SnapshotData> queryDataByIds(Set<Long> ids);

    List<UploadItem> queryUploadItemsBySync(long syncId, int limit);

    List<SyncLog> querySyncLogsByCursor(String did, String uid, long cursor);

    /**
     * Ids are long, but start and count are int, so one range covers at most Integer.MAX_VALUE
     * rows.
     */
    List<SyncLog> querySyncLogsByRange(long syncId, int start, int count);

    void updateCursor(long syncId, long cursor);

    void insertUploadItem(UploadItem uploadItem);

    boolean saveSyncLog(SyncLog syncLog);

    boolean updateBusinessSyncLog(Business business, SyncLog syncLog);

    boolean updateBusinessSyncLogs(Business business, SyncLog[] syncLogs);

    boolean saveUploadItemsForSnapshot(List<UploadItem> uploadItems, Snapshot snapshot);

    void insertSyncLogs(SyncLog[] syncLogs, Snapshot snapshot);

    void insertSnapshotData(Snapshot snapshot, SnapshotData[] snapshotData);

    void insertBusiness(Business business);

    boolean deleteBusiness(long syncId);

    List<UploadItem> queryUploadItemsByDid(Bucket bucket, String did, String uid, int limit);

    List<UploadItem> queryUploadItems(Bucket bucket, String did, int limit);
}
