/*
 * Stores and reads sync data (snapshots, sync logs, sync states, upload logs and business
 * entities) in a Room database named bd_sync_sdk.db, which a lazy holder builds from a wrapped
 * context. Every data method first passes its arguments to PatchProxy.proxy with the static
 * changeQuickRedirect; a non-null result is returned in place of the method's own work. Otherwise
 * the call goes to one of the database's DAOs, and queryDataByDidAndUid also reduces the rows it
 * reads to one state per syncId. Multi-statement writes run inside runInTransaction so their
 * statements commit together. Some methods catch SQL failures, report them through SyncLogger and
 * return false, null or an empty list, while the others let exceptions reach the caller.
 */
package com.bytedance.sync.persistence;

import android.arch.persistence.room.Room;
import android.content.Context;

import com.bytedance.sync.LazyValue;
import com.bytedance.sync.SyncLogger;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import jaldalix.common.plugin.Bucket;
import jaldalix.common.plugin.Snapshot;
import jaldalix.common.plugin.ConsumeType;
import jaldalix.common.plugin.LogUtils;
import jaldalix.common.plugin.BusinessEntity;
import jaldalix.common.plugin.SyncState;
import jaldalix.common.plugin.SyncIdUtils;
import jaldalix.common.plugin.SyncLog;
import jaldalix.common.plugin.UploadSyncLog;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Each SyncDao method is answered by fetching the database through databaseHolder and calling one
 * DAO on it. The exceptions are queryDataByDidAndUid, which filters and merges rows, and
 * queryBusinessesByIds, which can return without touching the database.
 */
public class SyncDataStore implements SyncDao {
    /**
     * Static, so one value is shared by all instances; every overridden method hands it to
     * PatchProxy.proxy before doing its own work.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Each data method reads the AppDatabase through this holder rather than keeping its own
     * reference, so the first such call is the one that creates the database.
     */
    private final LazyValue<AppDatabase> databaseHolder;
    /**
     * Read only by the holder's createDatabase, which wraps it once more before giving it to Room.
     */
    private final Context mContext;

    /**
     * The context is wrapped for the "jaldalix.plugin.common" plugin before it is stored, and nothing
     * touches the database here. The AppDatabase is only built by the first databaseHolder.get().
     */
    public SyncDataStore(Context context) {
        // The raw context is first wrapped as a parameter for the named plugin, and the result is
        // wrapped again as a context before it is kept.
        Context context1 = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class,
                "jaldalix.plugin.common");
        mContext = ZeusTransformUtils.wrapperContext(context1, "jaldalix.plugin.common");
        // The database is built on first access.
        databaseHolder = new LazyValue() {
            // This anonymous holder has its own static redirect field, separate from the outer
            // class's field.
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public Object create(Object[] params) {
                PatchProxyResult result = PatchProxy.proxy(new Object[]{params}, this, changeQuickRedirect, false,
                        "6b88b50e6efdb6a72986524edc71c92a");
                if (result != null) {
                    return result.result;
                }
                // With no proxy result, creation is handed to createDatabase, which ignores
                // params.
                return createDatabase(params);
            }

            public AppDatabase createDatabase(Object... params) {
                PatchProxyResult result = PatchProxy.proxy(new Object[]{params}, this, changeQuickRedirect, false,
                        "6b88b50e6efdb6a72986524edc71c92a");
                if (result != null) {
                    return (AppDatabase) result.result;
                }
                // Room builds the database under the file name bd_sync_sdk.db from a freshly
                // wrapped copy of mContext; each cast goes through preCheckCast with the plugin
                // name before the value is returned.
                return (AppDatabase) ZeusTransformUtils.preCheckCast(Room.databaseBuilder((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(SyncDataStore.this.mContext,
                        "jaldalix.plugin.common"), Context.class, "jaldalix.plugin.common"), AppDatabase.class,
                        "bd_sync_sdk.db").build(), AppDatabase.class, "jaldalix.plugin.common");
            }
        };
    }

    @Override
    public Snapshot findSnapshot(long token, long syncType) {
        // The long arguments are boxed into an Object array because PatchProxy.proxy takes its
        // arguments as Object[].
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Long(token), new Long(syncType)}, this,
                changeQuickRedirect, false, "3c9046afab212ca842999ce2e8d2a5fd");
        if (result != null) {
            return (Snapshot) result.result;
        }
        // The token and syncType are passed to the snapshot DAO unchanged, and whatever it finds,
        // including a missing row, is returned directly.
        return ((AppDatabase) ZeusTransformUtils.preCheckCast(databaseHolder.get(), AppDatabase.class, "jaldalix.plugin.common")).getSnapshotDao().getByIdAndBucket(token, syncType);
    }

    @Override
    public boolean updateBusinessSyncLog(Snapshot business, SyncLog log) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{business, log}, this, changeQuickRedirect, false,
                "6f4495a4bf2d7512fae5580fce2c8a33");
        if (result != null) {
            return (Boolean) result.result;
        }
        // The single log is wrapped in a one-element array so that this method and
        // updateBusinessSyncLogs share the same commitSnapshot path and return its boolean.
        return ((AppDatabase) ZeusTransformUtils.preCheckCast(databaseHolder.get(), AppDatabase.class, "jaldalix.plugin.common")).getSyncDao().commitSnapshot(business, new SyncLog[]{log});
    }

    @Override
    public boolean updateBusinessSyncLogs(Snapshot business, SyncLog[] log) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{business, log}, this, changeQuickRedirect, false,
                "77fc67bd8b19f8e94def68816a2b45b0");
        if (result != null) {
            return (Boolean) result.result;
        }
        // The caller's array goes to commitSnapshot as given; no null or empty check is made here.
        return ((AppDatabase) ZeusTransformUtils.preCheckCast(databaseHolder.get(), AppDatabase.class, "jaldalix.plugin.common")).getSyncDao().commitSnapshot(business, log);
    }

    @Override
    public SyncState findStateBySyncId(String did) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{did}, this, changeQuickRedirect, false,
                "e2774c7779a89aaaa5bd4382c4d30b76");
        if (result != null) {
            return (SyncState) result.result;
        }
        // The lookup goes to the sync DAO by syncId, and any exception it throws reaches the
        // caller.
        return ((AppDatabase) ZeusTransformUtils.preCheckCast(databaseHolder.get(), AppDatabase.class, "jaldalix.plugin.common")).getSyncDao().findBySyncId(did);
    }

    @Override
    public void insertSyncLogs(SyncLog[] logs, final SyncState snapshot) {
        if (PatchProxy.proxy(new Object[]{logs, snapshot}, this, changeQuickRedirect, false,
                "1ff3760e0731b9f651a679470cccdca4") != null) {
            return;
        }
        ((AppDatabase) ZeusTransformUtils.preCheckCast(databaseHolder.get(), AppDatabase.class, "jaldalix.plugin.common")).getSyncDao().insertSyncLogs(snapshot, logs);
    }

    @Override
    public boolean deleteSyncLog(SyncLog log) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{log}, this, changeQuickRedirect, false,
                "1830cb724c6579f5edd5175e285c19b3");
        if (result != null) {
            return (Boolean) result.result;
        }
        // The database is fetched outside the try block, so a failure while building it is not
        // caught here.
        AppDatabase db = (AppDatabase) ZeusTransformUtils.preCheckCast(databaseHolder.get(), AppDatabase.class,
                "jaldalix.plugin.common");
        try {
            // The result is true only when the delete removed at least one row. A log that is
            // already gone gives false, as a SQL failure does.
            return db.getSyncDao().deleteSyncLogs(new SyncLog[]{log}) > 0;
        } catch (Exception e) {
            // The failure is reported through SyncLogger instead of being rethrown, so callers see
            // only the false result.
            SyncLogger.getInstance().ensureNotReachHere(e, "execute sql failed when deleteSyncLog");
            return false;
        }

    }

    @Override
    public List<Snapshot> queryPendingSnapshots() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                "acdd496065c7c3f35460b18bcfcf7aa7");
        if (result != null) {
            return (List) result.result;
        }
        // Every snapshot row is returned, with no filter or limit applied here.
        return ((AppDatabase) ZeusTransformUtils.preCheckCast(databaseHolder.get(), AppDatabase.class, "jaldalix.plugin.common")).getSnapshotDao().getAll();
    }

    @Override
    public void saveSnapshot(Snapshot business) {
        if (PatchProxy.proxy(new Object[]{business}, this, changeQuickRedirect, false,
                "6d68d930b7154a6f865318a3081652df") != null) {
            return;
        }
        ((AppDatabase) ZeusTransformUtils.preCheckCast(databaseHolder.get(), AppDatabase.class, "jaldalix.plugin.common")).getSyncDao().insertSnapshot(business);
    }

    /**
     * Builds one SyncState per syncId, keeping the record with the largest serverCursor. The result
     * is the values view of a HashMap, so callers must not rely on its order.
     */
    @Override
    public Collection<SyncState> queryDataByDidAndUid(String did, String uid) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{did, uid}, this, changeQuickRedirect, false,
                "e260491fb29ddee322de164f23136671");
        if (result != null) {
            return (Collection) result.result;
        }
        // Rows are fetched by did only; uid is applied in memory below, and a null list gives an
        // empty result.
        List<SyncState> datas = ((AppDatabase) ZeusTransformUtils.preCheckCast(databaseHolder.get(), AppDatabase.class,
                "jaldalix.plugin.common")).getSyncDao().listByDid(did);
        // Keyed by syncId, so each syncId keeps at most one state.
        Map latestDatas = new HashMap<>();
        if (datas != null) {
            for (Object obj : datas) {
                SyncState value = (SyncState) ZeusTransformUtils.preCheckCast(obj, SyncState.class,
                        "jaldalix.plugin.common");
                // User-bucket records count only when their uid matches uid; records of any other
                // bucket type are kept for every uid.
                if (value.bucketType == Bucket.User && !SyncIdUtils.isSameId(value.uid, uid)) {
                    continue;
                }
                SyncState userValue = (SyncState) ZeusTransformUtils.preCheckCast(latestDatas.get(value.syncId),
                        SyncState.class, "jaldalix.plugin.common");
                // The first record for a syncId is always taken. A later one replaces it only
                // if its serverCursor is strictly greater, so ties keep the earlier record. For
                // example, server cursors 3, 5, 4 for one syncId leave cursor 5.
                if (userValue == null) {
                    // A fresh SyncState is filled rather than storing the DAO row, so the kept
                    // state carries only the fields copyToSyncInfo sets, and any other field stays
                    // as new SyncState() leaves it.
                    SyncState userSetting = new SyncState();
                    copyToSyncInfo(value, userSetting);
                    latestDatas.put(value.syncId, userSetting);
                } else if (value.serverCursor > userValue.serverCursor) {
                    SyncState userSetting = new SyncState();
                    copyToSyncInfo(value, userSetting);
                    latestDatas.put(value.syncId, userSetting);
                }
            }
        }
        // The log line includes the whole map, so every kept state is printed.
        LogUtils.d("queryCurrentSyncIdAndCursor, data = " + latestDatas + ",values = " + latestDatas.values());

        // This is a live view of the local map; nothing else holds the map, so it cannot change
        // after the return.
        return latestDatas.values();
    }

    @Override
    public boolean deleteSyncData(final long syncType) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Long(syncType)}, this, changeQuickRedirect, false,
                "7facbec1ad1591a07691db834c76563f");
        if (result != null) {
            return (Boolean) result.result;
        }
        // Fetched outside the try block, so a failure in creating the database propagates instead
        // of being reported.
        final AppDatabase database = (AppDatabase) ZeusTransformUtils.preCheckCast(databaseHolder.get(),
                AppDatabase.class, "jaldalix.plugin.common");
        // A one-element array lets the anonymous Runnable record the outcome, since it cannot
        // assign a local variable.
        final boolean[] success = {false};
        try {
            database.runInTransaction(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                            "9e352863261e917445dac8f0fea4f794") != null) {
                        return;
                    }
                    // The snapshot, the sync logs and the cursors for syncType are removed or
                    // reset in one transaction, so either all three steps commit or, on an
                    // exception, none of them do.
                    database.getSnapshotDao().deleteById(syncType);
                    database.getSyncDao().deleteSyncLogsBySyncId(syncType);
                    database.getSyncDao().resetCursors(syncType);
                    // This is set only after all three statements succeed, and it stays false if
                    // the inner proxy call skips the body.
                    success[0] = true;
                }
            });
        } catch (Exception e) {
            // After the stack trace is printed and the failure reported, success[0] is still
            // false, so the method returns false instead of throwing.
            e.printStackTrace();
            SyncLogger.getInstance().ensureNotReachHere(e, "execute sql failed when clearDownloadSyncId.");
        }
        return success[0];
    }

    /**
     * Updates the upload items and the state's reportCursor in one transaction. It returns true
     * only when the item update touched at least one row and the whole transaction committed.
     */
    @Override
    public boolean saveUploadItemsAndState(List<UploadSyncLog> itemList, final SyncState snapshot) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{itemList, snapshot}, this, changeQuickRedirect, false,
                "8d89231c3a663f2ec5b21d690b89a486");
        if (result != null) {
            return (Boolean) result.result;
        }
        // The list is wrapped for the plugin before the Runnable captures it, and the wrapped list
        // is the one handed to the upload DAO.
        final List itemList1 = (List) ZeusTransformUtils.wrapperContextForParams(itemList, List.class,
                "jaldalix.plugin.common");
        final AppDatabase database = (AppDatabase) ZeusTransformUtils.preCheckCast(databaseHolder.get(),
                AppDatabase.class, "jaldalix.plugin.common");
        // Written from inside the Runnable, so a one-element array is used as a mutable holder.
        final boolean[] boolValue = {false};
        try {
            database.runInTransaction(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                            "db4d166e7f2c28d9907fef3d52d3cb24") != null) {
                        return;
                    }
                    // Room's update returns the number of changed rows; for example, two matching
                    // items give 2 and therefore true, while no match gives 0 and false.
                    boolValue[0] = database.getUploadSyncLogDao().update(itemList1) > 0;
                    // This runs even when no item row changed, so reportCursor can advance while
                    // the method returns false.
                    database.getSyncDao().updateReportCursorOnly(snapshot.syncId, snapshot.reportCursor);
                }
            });

        } catch (Exception e) {
            SyncLogger.getInstance().ensureNotReachHere(e, "execute sql failed when updateUploadCursor");
            e.printStackTrace();
            // Reset because the update may already have set true before a later statement threw
            // and the transaction was rolled back.
            boolValue[0] = false;
        }

        return boolValue[0];
    }

    @Override
    public void insertBusinesses(final SyncState snapshot, final BusinessEntity[] snapshotData) {
        if (PatchProxy.proxy(new Object[]{snapshot, snapshotData}, this, changeQuickRedirect, false,
                "6de1aaaa1338005e14d3949a89b56a32") != null) {
            return;
        }
        // There is no try/catch in this method, so a failure inside the transaction reaches the
        // caller instead of being reported through SyncLogger.
        AppDatabase database = (AppDatabase) ZeusTransformUtils.preCheckCast(databaseHolder.get(), AppDatabase.class,
                "jaldalix.plugin.common");
        database.runInTransaction(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                        "e826a1c0beb79371fc8683e70bb595d8") != null) {
                    return;
                }
                // The database is fetched again through the holder inside the Runnable instead of
                // capturing the outer local.
                AppDatabase database = (AppDatabase) ZeusTransformUtils.preCheckCast(databaseHolder.get(),
                        AppDatabase.class, "jaldalix.plugin.common");
                // The business rows and the state's report cursor are written in the same
                // transaction, so the cursor is not saved without the entities it covers.
                database.getBusinessDao().insert(snapshotData);
                database.getSyncDao().upsertReportCursor(snapshot);
            }
        });
    }

    @Override
    public void insertUploadItem(UploadSyncLog item) {
        if (PatchProxy.proxy(new Object[]{item}, this, changeQuickRedirect, false,
                "01f0c9da556278dbd6ade9da82d1ceec") != null) {
            return;
        }
        ((AppDatabase) ZeusTransformUtils.preCheckCast(databaseHolder.get(), AppDatabase.class, "jaldalix.plugin.common")).getUploadSyncLogDao().insert(item);
    }

    @Override
    public List<UploadSyncLog> queryUploadItemsBySync(long syncType, int limit) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Long(syncType), new Integer(limit)}, this,
                changeQuickRedirect, false, "655a0b9bdeb51b3adf9c39d185bb4bab");
        if (result != null) {
            return (List) result.result;
        }
        // The limit is passed through to the upload DAO as given; this method applies no check or
        // default to it.
        return ((AppDatabase) ZeusTransformUtils.preCheckCast(databaseHolder.get(), AppDatabase.class, "jaldalix.plugin.common")).getUploadSyncLogDao().getSyncedBySyncId(syncType, limit);
    }

    @Override
    public SyncState findState(Bucket bucketType, String did, String uid) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{bucketType, did, uid}, this, changeQuickRedirect,
                false, "0860f35caa0b0bcc82c11d9ce65e6254");
        if (result != null) {
            return (SyncState) result.result;
        }
        AppDatabase db = (AppDatabase) ZeusTransformUtils.preCheckCast(databaseHolder.get(), AppDatabase.class,
                "jaldalix.plugin.common");
        try {
            // Any exception from the lookup becomes a null return, so callers cannot tell a failed
            // query from a missing state.
            return db.getSyncDao().findState(bucketType, did, uid);
        } catch (Exception e) {
            SyncLogger.getInstance().ensureNotReachHere(e, "execute sql failed when queryCursorWithDid");
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public List<Snapshot> querySnapshotsByBusiness(long cursor) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Long(cursor)}, this, changeQuickRedirect, false,
                "50060633c619e249501d9a24e4cee77a");
        if (result != null) {
            return (List) result.result;
        }
        AppDatabase db = (AppDatabase) ZeusTransformUtils.preCheckCast(databaseHolder.get(), AppDatabase.class,
                "jaldalix.plugin.common");
        try {
            // On failure this returns null rather than an empty list, so callers must check for
            // null.
            return db.getSnapshotDao().getByBusinessId(cursor);
        } catch (Exception e) {
            SyncLogger.getInstance().ensureNotReachHere(e, "execute sql failed when querySnapshots");
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public List<SyncLog> querySyncLogsByRange(long syncType, int limit, int offset) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Long(syncType), new Integer(limit),
                new Integer(offset)}, this, changeQuickRedirect, false, "5b599ac7b99ef98ff6c9ab3ae6228ca2");
        if (result != null) {
            return (List) result.result;
        }
        // The limit and offset go straight to the DAO for paging through the sync logs of one
        // syncType.
        return ((AppDatabase) ZeusTransformUtils.preCheckCast(databaseHolder.get(), AppDatabase.class, "jaldalix.plugin.common")).getSyncDao().queryByRange(syncType, limit, offset);
    }

    @Override
    public List<SyncLog> querySyncLogsByBusiness(String did, String uid, long limit) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{did, uid, new Long(limit)}, this, changeQuickRedirect,
                false, "497e0cccc0a9b9c249665126a2c3c889");
        if (result != null) {
            return (List) result.result;
        }
        // The consume type is fixed to OneByOne here, so callers cannot pick another mode through
        // this method.
        return ((AppDatabase) ZeusTransformUtils.preCheckCast(databaseHolder.get(), AppDatabase.class, "jaldalix.plugin.common")).getSyncDao().queryByBusiness(did, uid, limit, ConsumeType.OneByOne);
    }


    @Override
    public void updateClientCursor(long token, long cursor) {
        if (PatchProxy.proxy(new Object[]{new Long(token), new Long(cursor)}, this, changeQuickRedirect, false,
                "93fccdedc65aa708906f6169b33c19bd") != null) {
            return;
        }
        ((AppDatabase) ZeusTransformUtils.preCheckCast(databaseHolder.get(), AppDatabase.class, "jaldalix.plugin.common")).getSyncDao().updateClientCursor(token, cursor);
    }

    @Override
    public void deleteOrphanUploadItems() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "c009656cbf028c2ab1c5b107c169a02e")
                != null) {
            return;
        }
        ((AppDatabase) ZeusTransformUtils.preCheckCast(databaseHolder.get(), AppDatabase.class, "jaldalix.plugin.common")).getUploadSyncLogDao().deleteOrphans();
    }

    /**
     * Unlike querySnapshotsByBusiness, failures here yield an empty list, never null.
     */
    @Override
    public List<BusinessEntity> queryBusinessesByIds(Set<Long> ids) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{ids}, this, changeQuickRedirect, false,
                "b057387d41975c5693535d9dacc8bc7b");
        if (result != null) {
            return (List) result.result;
        }
        // The set is wrapped for the plugin before use; a null or empty result returns before the
        // database is fetched, so such a call never creates it.
        Set<Long> ids1 = (Set<Long>) ZeusTransformUtils.wrapperContextForParams(ids, Set.class, "jaldalix.plugin.common");
        if (ids1 == null || ids1.isEmpty()) {
            return Collections.emptyList();
        }
        AppDatabase database = (AppDatabase) ZeusTransformUtils.preCheckCast(databaseHolder.get(), AppDatabase.class,
                "jaldalix.plugin.common");
        // The DAO takes a Long array, so the set is copied into an array of exactly its size, in
        // the set's iteration order.
        Long[] args = new Long[ids1.size()];
        ids1.toArray(args);
        try {
            return database.getBusinessDao().getByIds(args);
        } catch (Exception e) {
            SyncLogger.getInstance().ensureNotReachHere(e, "execute sql failed when queryBusinessInfo.");
            e.printStackTrace();
            return Collections.emptyList();
        }
    }

    @Override
    public void deleteUploadItemsUpTo(long syncType, long cursor) {
        if (PatchProxy.proxy(new Object[]{new Long(syncType), new Long(cursor)}, this, changeQuickRedirect, false,
                "c811bd5a12eae86d7ebc17d3a6bd2737") != null) {
            return;
        }
        ((AppDatabase) ZeusTransformUtils.preCheckCast(databaseHolder.get(), AppDatabase.class, "jaldalix.plugin.common")).getUploadSyncLogDao().deleteBySyncIdUpTo(syncType, cursor);
    }


    @Override
    public List<UploadSyncLog> queryUploadItemsByDid(Bucket bucket, String did, String uid, int limit) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{bucket, did, uid, new Integer(limit)}, this,
                changeQuickRedirect, false, "fae22820db68ab3641420042c3ac3458");
        if (result != null) {
            return (List) result.result;
        }
        // Unlike queryUploadItems below, this also matches on uid, using the DAO's did, uid and
        // bucket query.
        return ((AppDatabase) ZeusTransformUtils.preCheckCast(databaseHolder.get(), AppDatabase.class, "jaldalix.plugin.common")).getUploadSyncLogDao().getPendingByDidUidAndBucket(bucket, did, uid, limit);
    }

    @Override
    public List<UploadSyncLog> queryUploadItems(Bucket bucket, String did, int limit) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{bucket, did, new Integer(limit)}, this,
                changeQuickRedirect, false, "49664dcdb86a7d1212c788966a822b02");
        if (result != null) {
            return (List) result.result;
        }
        // Pending upload logs are matched by bucket and did only, capped at limit.
        return ((AppDatabase) ZeusTransformUtils.preCheckCast(databaseHolder.get(), AppDatabase.class, "jaldalix.plugin.common")).getUploadSyncLogDao().getPendingByDidAndBucket(bucket, did, limit);
    }

    /**
     * Copies serverCursor along; queryDataByDidAndUid relies on this when it compares later
     * records against the kept one.
     */
    private void copyToSyncInfo(SyncState source, SyncState target) {
        // Only these five fields are copied, and the target is overwritten field by field.
        target.did = source.did;
        target.uid = source.uid;
        target.bucketType = source.bucketType;
        target.syncId = source.syncId;
        target.serverCursor = source.serverCursor;
    }
}
