/*
 * Stores and reads upload sync log rows in the t_upload_synclog table through Room's statement
 * helpers. The constructor builds four reusable pieces: an insert adapter, an update adapter and
 * two shared delete statements. The four write methods run these inside a transaction. Each of the
 * five query methods acquires a pooled RoomSQLiteQuery, binds its arguments, maps every cursor row
 * to a new UploadSyncLog and releases the query. The getPending queries select rows with cursor <=
 * 0, while the getSynced queries and the sync-id delete select cursor > 0. Each DAO method first
 * calls PatchProxy.proxy and, when that returns non-null, returns without touching the database.
 */
package jaldalix.common.plugin;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Room DAO implementation for the t_upload_synclog table.
 */
public class UploadSyncLogDaoImpl implements UploadSyncLogDao {
    /**
     * Handed to every PatchProxy.proxy call in this class; whenever proxy returns a non-null
     * result, the calling method returns at once.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * The adapters and statements below are built against this same instance, so the work they do
     * falls inside the transactions the methods open here.
     */
    private final RoomDatabase database;
    private final EntityInsertionAdapter insertAdapter;
    private final EntityDeletionOrUpdateAdapter updateAdapter;
    /**
     * Compiled once and reused; each acquire must be paired with a release, as deleteBySyncIdUpTo
     * does in its finally block.
     */
    private final SharedSQLiteStatement syncIdDeleteStatement;
    private final SharedSQLiteStatement orphanDeleteStatement;

    public UploadSyncLogDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new EntityInsertionAdapter(database) {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public String createQuery() {
                // nullif(?, 0) makes the id column receive NULL instead of 0 for an entity whose
                // id is 0, and OR ABORT makes a constraint conflict fail the statement with an
                // exception rather than overwrite the existing row.
                return "INSERT OR ABORT INTO `t_upload_synclog`(`id`,`business_id`,`sync_id`,`cursor`,`data`,`did`,`uid`,`bucket`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Object entity) {
                // When the proxy returns a result, binding is skipped entirely.
                if (PatchProxy.proxy(new Object[]{statement, entity}, this, changeQuickRedirect, false, "912ad31454788303ba7dfb0012a2a03f") != null) {
                    return;
                }
                // The Java cast to UploadSyncLog throws ClassCastException if the object handed
                // back is another type, so only UploadSyncLog entities can reach bindEntity.
                bindEntity((SupportSQLiteStatement) ZeusTransformUtils.wrapperContextForParams(statement, SupportSQLiteStatement.class, "jaldalix.plugin.common"),
                        (UploadSyncLog) ZeusTransformUtils.preCheckCast(entity, UploadSyncLog.class, "jaldalix.plugin.common"));
            }

            public void bindEntity(SupportSQLiteStatement statement, UploadSyncLog syncLog) {
                if (PatchProxy.proxy(new Object[]{statement, syncLog}, this, changeQuickRedirect, false, "3f6802cb4ecba6542ab58d83d5f04393") != null) {
                    return;
                }
                SupportSQLiteStatement wrappedStatement = (SupportSQLiteStatement) ZeusTransformUtils.wrapperContextForParams(statement, SupportSQLiteStatement.class,
                        "jaldalix.plugin.common");
                // Indices 1 to 8 follow the column list in createQuery; reordering one side
                // without the other writes values into the wrong columns.
                wrappedStatement.bindLong(1, syncLog.id);
                wrappedStatement.bindLong(2, syncLog.businessId);
                wrappedStatement.bindLong(3, syncLog.syncId);
                wrappedStatement.bindLong(4, syncLog.cursor);
                // Each nullable field is checked first so that a null is stored as SQL NULL
                // through bindNull.
                if (syncLog.data == null) {
                    wrappedStatement.bindNull(5);
                } else {
                    wrappedStatement.bindBlob(5, syncLog.data);
                }
                if (syncLog.did == null) {
                    wrappedStatement.bindNull(6);
                } else {
                    wrappedStatement.bindString(6, syncLog.did);
                }
                if (syncLog.uid == null) {
                    wrappedStatement.bindNull(7);
                } else {
                    wrappedStatement.bindString(7, syncLog.uid);
                }
                // The bucket is stored as the integer from BucketConverter.toValue; the query
                // methods turn it back with toBucketType.
                wrappedStatement.bindLong(8, BucketConverter.toValue(syncLog.bucket));
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter(database) {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public String createQuery() {
                // Every column, id included, is rewritten on the row whose id matches the entity's
                // id. With OR REPLACE, an update that collides with a uniqueness constraint
                // deletes the other row instead of failing.
                return "UPDATE OR REPLACE `t_upload_synclog` SET `id` = ?,`business_id` = ?,`sync_id` = ?,`cursor` = ?,`data` = ?,`did` = ?,`uid` = ?,`bucket` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Object entity) {
                if (PatchProxy.proxy(new Object[]{statement, entity}, this, changeQuickRedirect, false, "d3d5e23ecb2ece09b2a02d2a825b21fa") != null) {
                    return;
                }
                bindEntity((SupportSQLiteStatement) ZeusTransformUtils.wrapperContextForParams(statement, SupportSQLiteStatement.class, "jaldalix.plugin.common"),
                        (UploadSyncLog) ZeusTransformUtils.preCheckCast(entity, UploadSyncLog.class, "jaldalix.plugin.common"));
            }

            public void bindEntity(SupportSQLiteStatement statement, UploadSyncLog syncLog) {
                if (PatchProxy.proxy(new Object[]{statement, syncLog}, this, changeQuickRedirect, false, "98e8b10ae414649697280501ebb40707") != null) {
                    return;
                }
                SupportSQLiteStatement wrappedStatement = (SupportSQLiteStatement) ZeusTransformUtils.wrapperContextForParams(statement,
                        SupportSQLiteStatement.class, "jaldalix.plugin.common");
                // Parameters 1 to 8 mirror the insert binding exactly, so the two bindEntity
                // methods must change together; the extra parameter 9 fills the WHERE clause.
                wrappedStatement.bindLong(1, syncLog.id);
                wrappedStatement.bindLong(2, syncLog.businessId);
                wrappedStatement.bindLong(3, syncLog.syncId);
                wrappedStatement.bindLong(4, syncLog.cursor);
                if (syncLog.data == null) {
                    wrappedStatement.bindNull(5);
                } else {
                    wrappedStatement.bindBlob(5, syncLog.data);
                }
                if (syncLog.did == null) {
                    wrappedStatement.bindNull(6);
                } else {
                    wrappedStatement.bindString(6, syncLog.did);
                }
                if (syncLog.uid == null) {
                    wrappedStatement.bindNull(7);
                } else {
                    wrappedStatement.bindString(7, syncLog.uid);
                }
                wrappedStatement.bindLong(8, BucketConverter.toValue(syncLog.bucket));
                // WHERE `id` = ?
                wrappedStatement.bindLong(9, syncLog.id);
            }
        };
        this.syncIdDeleteStatement = new SharedSQLiteStatement(database) {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public String createQuery() {
                // Only synced rows inside (0, maxCursor] go. For sync_id 7 with rows at cursor 0,
                // 3, 5 and 8 and maxCursor 5, rows 3 and 5 are deleted, while 0 and 8 remain.
                return "DELETE FROM t_upload_synclog WHERE sync_id = ? AND cursor > 0 AND cursor <=?";
            }
        };
        this.orphanDeleteStatement = new SharedSQLiteStatement(database) {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public String createQuery() {
                // Removes log rows whose business_id is absent from t_business. An empty
                // t_business deletes every row. If the subquery yields a NULL business_id, NOT IN
                // evaluates to NULL for every row and nothing is deleted.
                return "DELETE FROM t_upload_synclog WHERE t_upload_synclog.business_id not in (SELECT distinct business_id from t_business) ";
            }
        };
    }

    /**
     * The single insert runs in its own transaction. If insertAdapter throws,
     * setTransactionSuccessful is skipped and endTransaction rolls the insert back before the
     * exception propagates.
     */
    @Override
    public void insert(UploadSyncLog syncLog) {
        if (PatchProxy.proxy(new Object[]{syncLog}, this, changeQuickRedirect, false, "e14d14ad3a1b264a6607603931eb4e2f") != null) {
            return;
        }
        this.database.beginTransaction();
        try {
            this.insertAdapter.insert(syncLog);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Writes all entities in one transaction and returns the sum of rows changed that
     * handleMultiple reports. An entity whose id has no row adds 0, and an empty list returns 0.
     */
    @Override
    public int update(List<UploadSyncLog> list) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{list}, this, changeQuickRedirect, false, "d4e16d73f6ffd210a33b26f6a3dc97d0");
        if (result != null) {
            return (Integer) result.result;
        }
        List wrappedList = (List) ZeusTransformUtils.wrapperContextForParams(list, List.class, "jaldalix.plugin.common");
        this.database.beginTransaction();
        try {
            // An exception from any entity skips setTransactionSuccessful, so none of the list's
            // updates are kept, not even those already run.
            int updatedCount = this.updateAdapter.handleMultiple(wrappedList) + 0;
            this.database.setTransactionSuccessful();
            return updatedCount;
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Removes one sync_id's synced rows up to and including maxCursor. A maxCursor of 0 or below
     * removes nothing because the query also requires cursor > 0.
     */
    @Override
    public void deleteBySyncIdUpTo(long syncId, long maxCursor) {
        if (PatchProxy.proxy(new Object[]{new Long(syncId), new Long(maxCursor)}, this, changeQuickRedirect, false, "2b6612ba0f297c3536e06f2247631b05") != null) {
            return;
        }
        // Acquired before the transaction and released in finally after endTransaction, so the
        // shared statement is returned even when execution throws.
        SupportSQLiteStatement statement = this.syncIdDeleteStatement.acquire();
        this.database.beginTransaction();
        try {
            // The bind order follows the placeholders: sync_id first, then the upper cursor bound.
            statement.bindLong(1, syncId);
            statement.bindLong(2, maxCursor);
            statement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.syncIdDeleteStatement.release(statement);
        }
    }

    /**
     * Takes no arguments because the whole condition lives in orphanDeleteStatement's query; it
     * must run after t_business reflects the businesses to keep.
     */
    @Override
    public void deleteOrphans() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "c8b397ca755c4a4d4dc32c10dc28862e") != null) {
            return;
        }
        SupportSQLiteStatement statement = this.orphanDeleteStatement.acquire();
        this.database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.orphanDeleteStatement.release(statement);
        }
    }

    /**
     * Returns up to limit rows with cursor <= 0 for any did, uid or bucket, smallest id first. A
     * limit of 0 gives an empty list, and in SQLite a negative limit means no bound.
     */
    @Override
    public List<UploadSyncLog> getPendingSyncLogs(int limit) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(limit)}, this, changeQuickRedirect, false, "805d766407c48b030084c0434c79e1eb");
        if (result != null) {
            return (List) result.result;
        }
        // The 1 passed to acquire is the number of ? placeholders and must match the bind calls
        // that follow.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM t_upload_synclog WHERE cursor <= 0 ORDER BY id ASC LIMIT ?", 1);
        query.bindLong(1, limit);
        Cursor cursor = this.database.query(query);
        try {
            // Because the query is SELECT *, column positions are looked up by name once before
            // the loop; getColumnIndexOrThrow throws if a column is missing.
            int idIndex = cursor.getColumnIndexOrThrow("id");
            int businessIdIndex = cursor.getColumnIndexOrThrow("business_id");
            int syncIdIndex = cursor.getColumnIndexOrThrow("sync_id");
            int cursorIndex = cursor.getColumnIndexOrThrow("cursor");
            int dataIndex = cursor.getColumnIndexOrThrow("data");
            int didIndex = cursor.getColumnIndexOrThrow("did");
            int uidIndex = cursor.getColumnIndexOrThrow("uid");
            int bucketIndex = cursor.getColumnIndexOrThrow("bucket");
            // Sized from getCount so the list does not have to grow while it is filled.
            ArrayList logs = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                UploadSyncLog syncLog = new UploadSyncLog();
                syncLog.id = cursor.getLong(idIndex);
                syncLog.businessId = cursor.getLong(businessIdIndex);
                syncLog.syncId = cursor.getLong(syncIdIndex);
                syncLog.cursor = cursor.getLong(cursorIndex);
                // data, did and uid come back null where the stored value is NULL.
                syncLog.data = cursor.getBlob(dataIndex);
                syncLog.did = cursor.getString(didIndex);
                syncLog.uid = cursor.getString(uidIndex);
                // The stored integer is mapped back through BucketConverter.toBucketType, the
                // inverse of the toValue call used when writing.
                syncLog.bucket = BucketConverter.toBucketType(cursor.getInt(bucketIndex));
                logs.add(syncLog);
            }
            return logs;
        } finally {
            // Cursor close and query release run even if mapping throws, and release returns the
            // RoomSQLiteQuery to its pool for reuse.
            cursor.close();
            query.release();
        }
    }

    /**
     * Returns up to limit synced rows (cursor > 0) of one sync_id, lowest cursor first. For
     * example, cursors 8, 3 and 5 with limit 2 come back as 3, then 5.
     */
    @Override
    public List<UploadSyncLog> getSyncedBySyncId(long syncId, int limit) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Long(syncId), new Integer(limit)}, this, changeQuickRedirect, false, "a753d35ce8384b5ec0f8fafc4d1d09da");
        if (result != null) {
            return (List) result.result;
        }
        // There are two placeholders, sync_id then limit, matching the count of 2.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM t_upload_synclog WHERE cursor > 0 AND sync_id=? ORDER BY cursor ASC LIMIT ?", 2);
        query.bindLong(1, syncId);
        query.bindLong(2, limit);
        Cursor cursor = this.database.query(query);
        try {
            int idIndex = cursor.getColumnIndexOrThrow("id");
            int businessIdIndex = cursor.getColumnIndexOrThrow("business_id");
            int syncIdIndex = cursor.getColumnIndexOrThrow("sync_id");
            int cursorIndex = cursor.getColumnIndexOrThrow("cursor");
            int dataIndex = cursor.getColumnIndexOrThrow("data");
            int didIndex = cursor.getColumnIndexOrThrow("did");
            int uidIndex = cursor.getColumnIndexOrThrow("uid");
            int bucketIndex = cursor.getColumnIndexOrThrow("bucket");
            ArrayList logs = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                UploadSyncLog syncLog = new UploadSyncLog();
                syncLog.id = cursor.getLong(idIndex);
                syncLog.businessId = cursor.getLong(businessIdIndex);
                syncLog.syncId = cursor.getLong(syncIdIndex);
                syncLog.cursor = cursor.getLong(cursorIndex);
                syncLog.data = cursor.getBlob(dataIndex);
                syncLog.did = cursor.getString(didIndex);
                syncLog.uid = cursor.getString(uidIndex);
                syncLog.bucket = BucketConverter.toBucketType(cursor.getInt(bucketIndex));
                logs.add(syncLog);
            }
            return logs;
        } finally {
            cursor.close();
            query.release();
        }
    }

    /**
     * Uses the same filter and ordering as getSyncedBySyncId, so both return the same rows in the
     * same order for the same arguments.
     */
    @Override
    public List<UploadSyncLog> getSyncedBySyncIdOrdered(long syncId, int limit) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Long(syncId), new Integer(limit)}, this, changeQuickRedirect, false, "04cc05cae2817c993d670a830d69b6ef");
        if (result != null) {
            return (List) result.result;
        }
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM t_upload_synclog WHERE cursor > 0 and sync_id=? ORDER BY cursor ASC LIMIT ?", 2);
        query.bindLong(1, syncId);
        query.bindLong(2, limit);
        Cursor cursor = this.database.query(query);
        try {
            int idIndex = cursor.getColumnIndexOrThrow("id");
            int businessIdIndex = cursor.getColumnIndexOrThrow("business_id");
            int syncIdIndex = cursor.getColumnIndexOrThrow("sync_id");
            int cursorIndex = cursor.getColumnIndexOrThrow("cursor");
            int dataIndex = cursor.getColumnIndexOrThrow("data");
            int didIndex = cursor.getColumnIndexOrThrow("did");
            int uidIndex = cursor.getColumnIndexOrThrow("uid");
            int bucketIndex = cursor.getColumnIndexOrThrow("bucket");
            ArrayList logs = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                UploadSyncLog syncLog = new UploadSyncLog();
                syncLog.id = cursor.getLong(idIndex);
                syncLog.businessId = cursor.getLong(businessIdIndex);
                syncLog.syncId = cursor.getLong(syncIdIndex);
                syncLog.cursor = cursor.getLong(cursorIndex);
                syncLog.data = cursor.getBlob(dataIndex);
                syncLog.did = cursor.getString(didIndex);
                syncLog.uid = cursor.getString(uidIndex);
                syncLog.bucket = BucketConverter.toBucketType(cursor.getInt(bucketIndex));
                logs.add(syncLog);
            }
            return logs;
        } finally {
            cursor.close();
            query.release();
        }
    }

    /**
     * Returns pending rows (cursor <= 0) for one did and uid whose business_id has a t_business
     * entry in the given bucket. The row's own bucket column is not consulted. Results are ordered
     * by id and capped at limit.
     */
    @Override
    public List<UploadSyncLog> getPendingByDidUidAndBucket(Bucket bucket, String did, String uid, int limit) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{bucket, did, uid, new Integer(limit)}, this, changeQuickRedirect, false, "22ba600bcc9bc4c20ebb7a7b65c4995c");
        if (result != null) {
            return (List) result.result;
        }
        // There are four placeholders, in order: did, uid, bucket value and limit.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM t_upload_synclog WHERE cursor <= 0 and did = ? and uid = ? and business_id in (SELECT distinct business_id from t_business where bucket=?) ORDER BY id ASC LIMIT ?",
                4);
        // A null did or uid is bound as NULL. Since did = NULL is never true in SQL, such a call
        // returns an empty list.
        if (did == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, did);
        }
        if (uid == null) {
            query.bindNull(2);
        } else {
            query.bindString(2, uid);
        }
        // The bucket is compared as the integer from BucketConverter.toValue, the same conversion
        // this class applies to the bucket column it writes.
        query.bindLong(3, BucketConverter.toValue(bucket));
        query.bindLong(4, limit);
        Cursor cursor = this.database.query(query);
        try {
            int idIndex = cursor.getColumnIndexOrThrow("id");
            int businessIdIndex = cursor.getColumnIndexOrThrow("business_id");
            int syncIdIndex = cursor.getColumnIndexOrThrow("sync_id");
            int cursorIndex = cursor.getColumnIndexOrThrow("cursor");
            int dataIndex = cursor.getColumnIndexOrThrow("data");
            int didIndex = cursor.getColumnIndexOrThrow("did");
            int uidIndex = cursor.getColumnIndexOrThrow("uid");
            int bucketIndex = cursor.getColumnIndexOrThrow("bucket");
            ArrayList logs = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                UploadSyncLog syncLog = new UploadSyncLog();
                syncLog.id = cursor.getLong(idIndex);
                syncLog.businessId = cursor.getLong(businessIdIndex);
                syncLog.syncId = cursor.getLong(syncIdIndex);
                syncLog.cursor = cursor.getLong(cursorIndex);
                syncLog.data = cursor.getBlob(dataIndex);
                syncLog.did = cursor.getString(didIndex);
                syncLog.uid = cursor.getString(uidIndex);
                syncLog.bucket = BucketConverter.toBucketType(cursor.getInt(bucketIndex));
                logs.add(syncLog);
            }
            return logs;
        } finally {
            cursor.close();
            query.release();
        }
    }

    /**
     * Works like getPendingByDidUidAndBucket without the uid condition, so rows of every uid under
     * the did are returned, including rows whose uid is NULL.
     */
    @Override
    public List<UploadSyncLog> getPendingByDidAndBucket(Bucket bucket, String did, int limit) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{bucket, did, new Integer(limit)}, this, changeQuickRedirect, false, "135a083b5a91032b115b6b48194ed815");
        if (result != null) {
            return (List) result.result;
        }
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM t_upload_synclog WHERE cursor <= 0 and did = ? and business_id in (SELECT distinct business_id from t_business where bucket=?) ORDER BY id ASC LIMIT ?", 3);
        // As in the uid variant, a null did matches no row because did = NULL is never true.
        if (did == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, did);
        }
        // The bucket is placeholder 2 here, because there is no uid placeholder ahead of it; limit
        // is placeholder 3.
        query.bindLong(2, BucketConverter.toValue(bucket));
        query.bindLong(3, limit);
        Cursor cursor = this.database.query(query);
        try {
            int idIndex = cursor.getColumnIndexOrThrow("id");
            int businessIdIndex = cursor.getColumnIndexOrThrow("business_id");
            int syncIdIndex = cursor.getColumnIndexOrThrow("sync_id");
            int cursorIndex = cursor.getColumnIndexOrThrow("cursor");
            int dataIndex = cursor.getColumnIndexOrThrow("data");
            int didIndex = cursor.getColumnIndexOrThrow("did");
            int uidIndex = cursor.getColumnIndexOrThrow("uid");
            int bucketIndex = cursor.getColumnIndexOrThrow("bucket");
            ArrayList logs = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                UploadSyncLog syncLog = new UploadSyncLog();
                syncLog.id = cursor.getLong(idIndex);
                syncLog.businessId = cursor.getLong(businessIdIndex);
                syncLog.syncId = cursor.getLong(syncIdIndex);
                syncLog.cursor = cursor.getLong(cursorIndex);
                syncLog.data = cursor.getBlob(dataIndex);
                syncLog.did = cursor.getString(didIndex);
                syncLog.uid = cursor.getString(uidIndex);
                syncLog.bucket = BucketConverter.toBucketType(cursor.getInt(bucketIndex));
                logs.add(syncLog);
            }
            return logs;
        } finally {
            // The cleanup order matches every query method: close the cursor first, then return
            // the query to its pool.
            cursor.close();
            query.release();
        }
    }
}
