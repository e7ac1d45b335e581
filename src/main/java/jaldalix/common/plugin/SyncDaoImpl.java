/*
 * Stores sync state in three SQLite tables through Room: t_synclog holds log rows keyed by sync_id
 * and sync_cursor, t_cursor holds the server, client and report cursors for each sync_id, and
 * t_snapshot holds snapshot rows. The constructor builds three insertion adapters, a keyed delete
 * adapter for t_synclog and six cached UPDATE or DELETE statements, all tied to one RoomDatabase.
 * Each write method runs its adapter or statement inside its own transaction, so a write that
 * throws is rolled back. Each read binds its arguments to a pooled RoomSQLiteQuery, copies the
 * matching rows into new SyncLog or SyncState objects, and then closes the cursor and releases the
 * query in finally. Every DAO method first calls PatchProxy.proxy with the static
 * changeQuickRedirect and returns at once when that call gives a non-null result.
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
 * Room DAO implementation for the sync log, cursor and snapshot tables.
 */
public class SyncDaoImpl extends SyncDao {
  /**
   * Static redirect handle passed to PatchProxy.proxy at the top of each DAO method. When that
   * call returns a non-null result, the method returns straight away and none of its SQL runs.
   */
  public static ChangeQuickRedirect changeQuickRedirect;

  /**
   * The database that every adapter and statement below was built against. The write methods begin
   * and end their transactions on it, and the read methods run their queries through it.
   */
  private final RoomDatabase database;

  /**
   * Writes whole SyncLog rows with INSERT OR REPLACE, so a row that conflicts with an existing one
   * on a unique constraint replaces it instead of failing.
   */
  private final EntityInsertionAdapter syncLogInsertAdapter;

  /**
   * Writes SyncState rows with INSERT OR IGNORE. A conflicting t_cursor row therefore keeps its
   * stored cursors. insertIfAbsent is the only method that uses this adapter.
   */
  private final EntityInsertionAdapter cursorInsertAdapter;

  /**
   * Writes Snapshot rows with INSERT OR REPLACE, so a conflicting snapshot row is overwritten in
   * full.
   */
  private final EntityInsertionAdapter snapshotInsertAdapter;

  /**
   * Deletes t_synclog rows that match both the sync_id and the sync_cursor of each SyncLog it is
   * given. All other fields of the entity are ignored.
   */
  private final EntityDeletionOrUpdateAdapter syncLogDeleteAdapter;

  /**
   * Removes every t_synclog row for one sync_id. Since the field is private,
   * deleteSyncLogsBySyncId is its only user.
   */
  private final SharedSQLiteStatement deleteSyncLogStatement;

  /**
   * Sets server_cursor and client_cursor to 0 for one sync_id and leaves report_cursor, did, uid
   * and bucket unchanged.
   */
  private final SharedSQLiteStatement resetCursorStatement;

  /**
   * Forward-only update of client_cursor: the client_cursor < ? guard means the stored value can
   * only grow.
   */
  private final SharedSQLiteStatement updateClientCursorStatement;

  /**
   * Overwrites server_cursor together with did, uid and bucket for one sync_id.
   */
  private final SharedSQLiteStatement updateServerCursorStatement;

  /**
   * Overwrites report_cursor together with did, uid and bucket for one sync_id.
   */
  private final SharedSQLiteStatement updateReportCursorStatement;

  /**
   * Overwrites report_cursor alone for one sync_id.
   */
  private final SharedSQLiteStatement updateReportCursorOnlyStatement;

  /**
   * Builds every adapter and statement up front against __db. Room calls createQuery on each one
   * to get its SQL. A SharedSQLiteStatement reuses its compiled statement between acquire and
   * release.
   */
  public SyncDaoImpl(final RoomDatabase __db) {
    super();
    this.database = __db;
    this.syncLogInsertAdapter = new EntityInsertionAdapter(__db) {
      // Each anonymous adapter has its own static redirect handle, which its bind methods check in
      // the same way the outer class's methods do.
      public static ChangeQuickRedirect changeQuickRedirect;

      @Override
      public String createQuery() {
        // Twelve placeholders in column order. bindSegment fills positions 1 to 12 in this same
        // order, so the column list and the bind calls must be changed together.
        return "INSERT OR REPLACE INTO `t_synclog`(`sync_id`,`sync_cursor`,`bucket`,`user_id`,`did`,`business`,`data`,`md5`,`consume_type`,`status`,`data_type`,`ts`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Object objParams) {
        // Room calls bind with an untyped entity. Unless a redirect answers first, the statement
        // is wrapped and the entity is cast to SyncLog through ZeusTransformUtils, and bindSegment
        // then does the binding.
        if (PatchProxy.proxy(new Object[]{stmt,objParams}, this, changeQuickRedirect, false, "53b57f947481e77789197b9e6c8baec2") != null) {
           return;
        }
        bindSegment((SupportSQLiteStatement) ZeusTransformUtils.wrapperContextForParams(stmt, SupportSQLiteStatement.class,"jaldalix.plugin.common"), (SyncLog) ZeusTransformUtils.preCheckCast(objParams, SyncLog.class,"jaldalix.plugin.common"));
      }

      // Parameter positions follow the column list in createQuery. syncId goes to sync_id,
      // cursor to sync_cursor, uid to user_id, did to did, businessId to business, status to
      // status, dataType to data_type and ts to ts. Changing the column list or the bind order
      // alone stores values in the wrong columns.
      public void bindSegment(SupportSQLiteStatement stmt,SyncLog value) {
        if (PatchProxy.proxy(new Object[]{stmt,value}, this, changeQuickRedirect, false, "5b4938a0cea34e2f265a116dd1d2a87d") != null) {
           return;
        }
        // The statement goes through ZeusTransformUtils here as well. A direct call to the public
        // bindSegment therefore gets the same wrapping as a call that comes through bind.
        stmt = (SupportSQLiteStatement) ZeusTransformUtils.wrapperContextForParams(stmt, SupportSQLiteStatement.class,"jaldalix.plugin.common");
        stmt.bindLong(1, value.syncId);
        stmt.bindLong(2, value.cursor);
        // Enum fields are stored as the number their converter returns.
        // BucketConverter.toBucketType in the readers must undo toValue, or rows read back with a
        // different bucket.
        stmt.bindLong(3, BucketConverter.toValue(value.bucketType));
        // Nullable strings take bindNull instead of bindString, because bindString rejects a null
        // value. Primitive fields such as syncId and cursor are always bound directly.
        if (value.uid == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.uid);
        }
        if (value.did == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.did);
        }
        stmt.bindLong(6, value.businessId);
        if (value.data == null) {
          stmt.bindNull(7);
        } else {
          // data is stored as a BLOB. The readers fetch it with getBlob, which returns null for a
          // stored NULL.
          stmt.bindBlob(7, value.data);
        }
        if (value.md5 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.md5);
        }
        // consumeType, status and dataType are each stored as the integer from their converter.
        // queryByBusiness filters on the same ConsumeTypeConverter value, so the writer and the
        // filter must agree.
        stmt.bindLong(9, ConsumeTypeConverter.toValue(value.consumeType));
        stmt.bindLong(10, ValidFlagConverter.toValue(value.status));
        stmt.bindLong(11, OriginTypeConverter.toValue(value.dataType));
        stmt.bindLong(12, value.ts);
      }
    };
    this.cursorInsertAdapter = new EntityInsertionAdapter(__db) {
      public static ChangeQuickRedirect changeQuickRedirect;

      @Override
      public String createQuery() {
        // On a conflict, INSERT OR IGNORE writes nothing and the existing cursors survive. This is
        // what makes insertIfAbsent safe to call again for the same state.
        return "INSERT OR IGNORE INTO `t_cursor`(`sync_id`,`bucket`,`did`,`uid`,`server_cursor`,`client_cursor`,`report_cursor`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Object objParams) {
        // Same wrap-and-cast step as the sync log adapter, except the entity is cast to SyncState
        // before bindRecord runs.
        if (PatchProxy.proxy(new Object[]{stmt,objParams}, this, changeQuickRedirect, false, "bcdf74aea0903f3e541c6c653b361dfa") != null) {
           return;
        }
        bindRecord((SupportSQLiteStatement) ZeusTransformUtils.wrapperContextForParams(stmt, SupportSQLiteStatement.class,"jaldalix.plugin.common"), (SyncState) ZeusTransformUtils.preCheckCast(objParams, SyncState.class,"jaldalix.plugin.common"));
      }

      // Positions follow the column list in createQuery. did goes to did, uid to uid, serverCursor
      // to server_cursor, clientCursor to client_cursor, reportCursor to report_cursor. Readers of
      // t_cursor map the columns back the same way.
      public void bindRecord(SupportSQLiteStatement stmt,SyncState value) {
        if (PatchProxy.proxy(new Object[]{stmt,value}, this, changeQuickRedirect, false, "9ee957bb3a16e8a263f36fa1e26960d9") != null) {
           return;
        }
        stmt = (SupportSQLiteStatement) ZeusTransformUtils.wrapperContextForParams(stmt, SupportSQLiteStatement.class,"jaldalix.plugin.common");
        stmt.bindLong(1, value.syncId);
        stmt.bindLong(2, BucketConverter.toValue(value.bucketType));
        if (value.did == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.did);
        }
        if (value.uid == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.uid);
        }
        // The three cursor values in the SyncState become the new row's starting cursors. Later
        // changes to them go through the UPDATE statements, not through this adapter.
        stmt.bindLong(5, value.serverCursor);
        stmt.bindLong(6, value.clientCursor);
        stmt.bindLong(7, value.reportCursor);
      }
    };
    this.snapshotInsertAdapter = new EntityInsertionAdapter(__db) {
      public static ChangeQuickRedirect changeQuickRedirect;

      @Override
      public String createQuery() {
        // Ten placeholders in column order. Here bucket and data_type are at positions 8 and 9,
        // not where t_synclog puts them, so bindSnapshot has its own numbering.
        return "INSERT OR REPLACE INTO `t_snapshot`(`sync_id`,`business_id`,`user_id`,`did`,`sync_cursor`,`data`,`notified`,`bucket`,`data_type`,`ts`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Object objParams) {
        // Same wrap-and-cast step as the other adapters, casting to Snapshot before bindSnapshot
        // runs.
        if (PatchProxy.proxy(new Object[]{stmt,objParams}, this, changeQuickRedirect, false, "d0ec5c0941df0da5ec7524c1ccf1382f") != null) {
           return;
        }
        bindSnapshot((SupportSQLiteStatement) ZeusTransformUtils.wrapperContextForParams(stmt, SupportSQLiteStatement.class,"jaldalix.plugin.common"), (Snapshot) ZeusTransformUtils.preCheckCast(objParams, Snapshot.class,"jaldalix.plugin.common"));
      }

      // Positions follow the column list in createQuery. syncId goes to sync_id, businessId to
      // business_id, uid to user_id, cursor to sync_cursor, notified to notified, dataType to
      // data_type and ts to ts.
      public void bindSnapshot( SupportSQLiteStatement stmt,Snapshot value) {
        if (PatchProxy.proxy(new Object[]{stmt,value}, this, changeQuickRedirect, false, "a615f3c9434022b31f85be1be41155d3") != null) {
           return;
        }
        stmt = (SupportSQLiteStatement) ZeusTransformUtils.wrapperContextForParams(stmt, SupportSQLiteStatement.class,"jaldalix.plugin.common");
        stmt.bindLong(1, value.syncId);
        stmt.bindLong(2, value.businessId);
        if (value.uid == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.uid);
        }
        if (value.did == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.did);
        }
        stmt.bindLong(5, value.cursor);
        if (value.data == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindBlob(6, value.data);
        }
        // No method in this class reads t_snapshot, so any reader of these rows must expect bucket
        // and data_type as the converter integers written here.
        stmt.bindLong(7, value.notified);
        stmt.bindLong(8, BucketConverter.toValue(value.bucket));
        stmt.bindLong(9, OriginTypeConverter.toValue(value.dataType));
        stmt.bindLong(10, value.ts);
      }
    };
    this.syncLogDeleteAdapter = new EntityDeletionOrUpdateAdapter(__db) {
      public static ChangeQuickRedirect changeQuickRedirect;

      @Override
      public String createQuery() {
        // Both sync_id and sync_cursor must match. A SyncLog whose cursor no longer matches its
        // stored row deletes nothing and adds 0 to the count.
        return "DELETE FROM `t_synclog` WHERE `sync_id` = ? AND `sync_cursor` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Object objParams) {
        if (PatchProxy.proxy(new Object[]{stmt,objParams}, this, changeQuickRedirect, false, "a05f18f1e4a0baa790db357e56c053a7") != null) {
           return;
        }
        bindSegmentKey((SupportSQLiteStatement) ZeusTransformUtils.wrapperContextForParams(stmt, SupportSQLiteStatement.class,"jaldalix.plugin.common"), (SyncLog) ZeusTransformUtils.preCheckCast(objParams, SyncLog.class,"jaldalix.plugin.common"));

      }
      // Binds only the two key fields, in WHERE order: syncId at position 1 and cursor at position
      // 2.
      public void bindSegmentKey(SupportSQLiteStatement stmt,SyncLog value){
        if (PatchProxy.proxy(new Object[]{stmt,value}, this, changeQuickRedirect, false, "81c5fc7d08a47b0a5406abe8cf29047f") != null) {
           return;
        }
        stmt = (SupportSQLiteStatement) ZeusTransformUtils.wrapperContextForParams(stmt, SupportSQLiteStatement.class,"jaldalix.plugin.common");
        stmt.bindLong(1, value.syncId);
        stmt.bindLong(2, value.cursor);
      }
    };
    this.deleteSyncLogStatement = new SharedSQLiteStatement(__db) {
      public static ChangeQuickRedirect changeQuickRedirect;

      @Override
      public String createQuery() {
        // Matches on sync_id alone, so one execution removes the rows at every cursor position of
        // that sync.
        final String _query = "DELETE FROM t_synclog WHERE sync_id == ?";
        return _query;
      }
    };
    this.resetCursorStatement = new SharedSQLiteStatement(__db) {
      public static ChangeQuickRedirect changeQuickRedirect;

      @Override
      public String createQuery() {
        // The single placeholder is the sync_id of the row to reset.
        final String _query = "UPDATE t_cursor SET server_cursor = 0,client_cursor = 0 WHERE sync_id = ? ";
        return _query;
      }
    };
    this.updateClientCursorStatement = new SharedSQLiteStatement(__db) {
      public static ChangeQuickRedirect changeQuickRedirect;

      @Override
      public String createQuery() {
        // The same value fills the first and third placeholders: once as the new client_cursor and
        // once as the guard it must exceed.
        final String _query = "UPDATE t_cursor SET client_cursor = ? WHERE sync_id = ? AND client_cursor < ?";
        return _query;
      }
    };
    this.updateServerCursorStatement = new SharedSQLiteStatement(__db) {
      public static ChangeQuickRedirect changeQuickRedirect;

      @Override
      public String createQuery() {
        // Five placeholders: the new server cursor, did, uid and the bucket value, then the
        // sync_id in the WHERE clause.
        final String _query = "UPDATE t_cursor SET server_cursor = ?,did=?,uid=?,bucket=? WHERE sync_id = ? ";
        return _query;
      }
    };
    this.updateReportCursorStatement = new SharedSQLiteStatement(__db) {
      public static ChangeQuickRedirect changeQuickRedirect;

      @Override
      public String createQuery() {
        final String _query = "UPDATE t_cursor SET report_cursor = ?,did=?,uid=?,bucket=? WHERE sync_id = ? ";
        return _query;
      }
    };
    this.updateReportCursorOnlyStatement = new SharedSQLiteStatement(__db) {
      public static ChangeQuickRedirect changeQuickRedirect;

      @Override
      public String createQuery() {
        // Unlike updateReportCursorStatement, it leaves did, uid and bucket as they are.
        final String _query = "UPDATE t_cursor SET report_cursor = ? WHERE sync_id = ? ";
        return _query;
      }
    };
  }

  /**
   * Inserts every segment in one transaction. If any insert throws, endTransaction rolls back the
   * whole batch. An empty array commits an empty transaction.
   */
  @Override
  public void insertLogs(final SyncLog... segments) {
    if (PatchProxy.proxy(new Object[]{segments}, this, changeQuickRedirect, false, "2809b8d9ca385e5fbef1762806f22167") != null) {
       return ;
    }
    // setTransactionSuccessful must follow the last write. If an exception skips it,
    // endTransaction in finally rolls back instead of committing.
    database.beginTransaction();
    try {
      syncLogInsertAdapter.insert(segments);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  /**
   * Returns the id reported by insertAndReturnId. Because the statement is INSERT OR IGNORE, a
   * conflicting SyncState leaves the existing row untouched, and Android's SQLite then reports -1
   * instead of a row id.
   */
  @Override
  public long insertIfAbsent(final SyncState info) {
    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{info}, this, changeQuickRedirect, false, "5fda068a52c5c0f1b09382741e880e35");
    if (proxyResult != null) {
       return (Long) proxyResult.result;
    }
    database.beginTransaction();
    try {
      // The id is captured inside the transaction and returned after endTransaction commits in
      // finally.
      long _result = cursorInsertAdapter.insertAndReturnId(info);
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
    }
  }

  /**
   * Replaces any conflicting snapshot row and returns the row id from insertAndReturnId, all in a
   * transaction of its own.
   */
  @Override
  public long insertSnapshot(final Snapshot snapshot) {
    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{snapshot}, this, changeQuickRedirect, false, "2364e74885933f3f482a175d4eb0c12d");
    if (proxyResult != null) {
       return (Long) proxyResult.result;
    }
    database.beginTransaction();
    try {
      long _result = snapshotInsertAdapter.insertAndReturnId(snapshot);
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
    }
  }

  /**
   * Returns the total number of rows deleted. handleMultiple runs the keyed delete once per
   * element and adds up the affected counts. For example, two segments of which only one still
   * exists give 1.
   */
  @Override
  public int deleteSyncLogs(SyncLog[] segments) {
    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{segments}, this, changeQuickRedirect, false, "7e293980f3de768f03fe9c7065b30c53");
    if (proxyResult != null) {
       return (Integer) proxyResult.result;
    }
    database.beginTransaction();
    try {
      int _total = 0;
      _total +=syncLogDeleteAdapter.handleMultiple(segments);
      database.setTransactionSuccessful();
      return _total;
    } finally {
      database.endTransaction();
    }
  }

  /**
   * Runs the SyncDao implementation of insertSyncLogs inside one transaction. Whatever database
   * work it does then commits together, or rolls back if it throws.
   */
  @Override
  public void insertSyncLogs(final SyncState info, final SyncLog... segments) {
    if (PatchProxy.proxy(new Object[]{info,segments}, this, changeQuickRedirect, false, "eb029b284ae3e039df74359870ac197e") != null) {
       return ;
    }
    database.beginTransaction();
    try {
     // This calls the superclass body, not this override. Any write method of this DAO that the
     // superclass calls begins a nested transaction, which commits only with this outer one.
     super.insertSyncLogs(info, segments);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  /**
   * Wraps the SyncDao commitSnapshot in one transaction and returns its boolean unchanged. A false
   * result still commits, because only an exception skips setTransactionSuccessful.
   */
  @Override
  public boolean commitSnapshot(final Snapshot snapshot, final SyncLog[] segments) {
    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{snapshot,segments}, this, changeQuickRedirect, false, "58873cbe5f21aa50e1455901714ea0ee");
    if (proxyResult != null) {
       return (Boolean) proxyResult.result;
    }
    database.beginTransaction();
    try {
      boolean _result=super.commitSnapshot(snapshot,segments);
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
    }

  }

  /**
   * Acquires the shared statement before the transaction and releases it after endTransaction in
   * finally. The compiled statement therefore returns to the pool even when the delete throws.
   */
  @Override
  public void deleteSyncLogsBySyncId(final long syncId) {
    if (PatchProxy.proxy(new Object[]{new Long(syncId)}, this, changeQuickRedirect, false, "03754c89ca5815b9edb5df55752940ac") != null) {
       return ;
    }
    final SupportSQLiteStatement _stmt = deleteSyncLogStatement.acquire();
    database.beginTransaction();
    try {
      // The argument fills the only placeholder before the delete runs.
      _stmt.bindLong(1, syncId);
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      deleteSyncLogStatement.release(_stmt);
    }
  }

  /**
   * The argument is bound to the sync_id equality in the WHERE clause, so only rows with exactly
   * that sync_id are reset to cursors 0 and 0. report_cursor keeps its value.
   */
  @Override
  public void resetCursors(final long expiredBefore) {
    if (PatchProxy.proxy(new Object[]{new Long(expiredBefore)}, this, changeQuickRedirect, false, "f862fbabd109c08c031b7d55d07c5459") != null) {
       return ;
    }
    final SupportSQLiteStatement _stmt = resetCursorStatement.acquire();
    database.beginTransaction();
    try {
      _stmt.bindLong(1, expiredBefore);
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      resetCursorStatement.release(_stmt);
    }
  }

  /**
   * Returns the update count from executeUpdateDelete as a long. It is 0 when no row has this
   * sync_id or when the stored client_cursor is already at or above offset.
   */
  @Override
  public long updateClientCursor(final long syncId, final long offset) {
    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Long(syncId), new Long(offset)}, this, changeQuickRedirect, false, "16fd0b84450cd914de1311f967bd2a05");
    if (proxyResult != null) {
       return (Long) proxyResult.result;
    }
    // Same acquire-and-release order as deleteSyncLogsBySyncId.
    final SupportSQLiteStatement _stmt = updateClientCursorStatement.acquire();
    database.beginTransaction();
    try {
      // Example: with a stored client_cursor of 40, offset 55 sets it to 55 and returns 1. With a
      // stored value of 60, offset 55 changes nothing and returns 0.
      _stmt.bindLong(1, offset);
      _stmt.bindLong(2, syncId);
      _stmt.bindLong(3, offset);
      final long _result = _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
      updateClientCursorStatement.release(_stmt);
    }
  }

  /**
   * Only updates an existing t_cursor row for syncId; with no such row, nothing is written.
   * server_cursor, did, uid and bucket are overwritten together. Unlike updateClientCursor, the new
   * server cursor may be lower than the stored one.
   */
  @Override
  public void updateServerCursor(final String did, final String uid, final long syncId,
      final Bucket bucket, final long serverCursor) {
    if (PatchProxy.proxy(new Object[]{did,uid,new Long(syncId),bucket,new Long(serverCursor)}, this, changeQuickRedirect, false, "10900965b079cde60d676cc04ca4b7a6") != null) {
       return ;
    }
    // Same acquire-and-release order as deleteSyncLogsBySyncId.
    final SupportSQLiteStatement _stmt = updateServerCursorStatement.acquire();
    database.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, serverCursor);
      _argIndex = 2;
      // A null did or uid stores SQL NULL in the row. findState can then never find that row,
      // because = NULL is never true in SQL.
      if (did == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, did);
      }
      _argIndex = 3;
      if (uid == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, uid);
      }
      _argIndex = 4;
      // bucket is encoded with BucketConverter.toValue, the same encoding that findState filters
      // on.
      _stmt.bindLong(_argIndex, BucketConverter.toValue(bucket));
      _argIndex = 5;
      _stmt.bindLong(_argIndex, syncId);
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      updateServerCursorStatement.release(_stmt);
    }
  }

  /**
   * Same as updateServerCursor, but it writes report_cursor instead of server_cursor. A null
   * finishedCursor stores SQL NULL there, which getLong reads back as 0 in findReportCursor and in
   * the t_cursor readers.
   */
  @Override
  public void updateReportCursor(final String did, final String uid, final long syncId,
       final Bucket bucket, final Long finishedCursor) {
    if (PatchProxy.proxy(new Object[]{did,uid,new Long(syncId),bucket,finishedCursor}, this, changeQuickRedirect, false, "8564e9f71b5389f47a035f19926dbb88") != null) {
       return ;
    }
    // Acquire, transaction and release run in the same order as in the other UPDATE methods.
    final SupportSQLiteStatement _stmt = updateReportCursorStatement.acquire();
    database.beginTransaction();
    try {
      int _argIndex = 1;
      // finishedCursor is a boxed Long so that null can be passed. It is the only nullable cursor
      // argument among the update methods.
      if (finishedCursor == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, finishedCursor);
      }
      _argIndex = 2;
      if (did == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, did);
      }
      _argIndex = 3;
      if (uid == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, uid);
      }
      _argIndex = 4;
      _stmt.bindLong(_argIndex, BucketConverter.toValue(bucket));
      _argIndex = 5;
      _stmt.bindLong(_argIndex, syncId);
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      updateReportCursorStatement.release(_stmt);
    }
  }

  /**
   * Sets report_cursor for one sync_id without touching did, uid or bucket. Unlike
   * updateClientCursor, it does not check that the value moves forward.
   */
  @Override
  public void updateReportCursorOnly(final long syncId, final long reportCursor) {
    if (PatchProxy.proxy(new Object[]{new Long(syncId),new Long(reportCursor)}, this, changeQuickRedirect, false, "c885b521fadcba7e567ebe24869f0d78") != null) {
       return ;
    }
    final SupportSQLiteStatement _stmt = updateReportCursorOnlyStatement.acquire();
    database.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, reportCursor);
      _argIndex = 2;
      _stmt.bindLong(_argIndex, syncId);
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      updateReportCursorOnlyStatement.release(_stmt);
    }
  }

  /**
   * Returns up to limit sync log rows across all sync ids, lowest sync_cursor first. An empty
   * table gives an empty list, not null. In SQLite a negative limit removes the bound.
   */
  @Override
  public List<SyncLog> querySegments(final int limit) {
    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(limit)}, this, changeQuickRedirect, false, "b67f23dfb5243202f1471971b9aa30ec");
    if (proxyResult != null) {
       return (List<SyncLog>) proxyResult.result;
    }
    final String _sql = "SELECT * FROM t_synclog ORDER BY sync_cursor ASC LIMIT ?";
    // The second argument is the placeholder count. The query object comes from a pool and must be
    // released, which happens in finally after the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, limit);
    final Cursor _cursor = database.query(_statement);
    try {
      // Column indexes are looked up once, before the loop. getColumnIndexOrThrow throws
      // IllegalArgumentException if the result lacks a named column.
      final int _cursorIndexOfSyncId = _cursor.getColumnIndexOrThrow("sync_id");
      final int _cursorIndexOfSize = _cursor.getColumnIndexOrThrow("sync_cursor");
      final int _cursorIndexOfBucket = _cursor.getColumnIndexOrThrow("bucket");
      // user_id fills uid and business fills businessId, matching positions 4 and 6 in
      // bindSegment.
      final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("user_id");
      final int _cursorIndexOfDid = _cursor.getColumnIndexOrThrow("did");
      final int _cursorIndexOfOffset = _cursor.getColumnIndexOrThrow("business");
      final int _cursorIndexOfData = _cursor.getColumnIndexOrThrow("data");
      final int _cursorIndexOfMd5 = _cursor.getColumnIndexOrThrow("md5");
      final int _cursorIndexOfConsumeType = _cursor.getColumnIndexOrThrow("consume_type");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final int _cursorIndexOfKind = _cursor.getColumnIndexOrThrow("data_type");
      final int _cursorIndexOfTs = _cursor.getColumnIndexOrThrow("ts");
      // The list is sized to the cursor's row count up front, so it does not have to grow during
      // the loop.
      final List<SyncLog> _result = new ArrayList<SyncLog>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final SyncLog _item;
        _item = new SyncLog();
        final long _tmpResourceId;
        _tmpResourceId = _cursor.getLong(_cursorIndexOfSyncId);
        _item.syncId = _tmpResourceId;
        final long _tmpSize;
        _tmpSize = _cursor.getLong(_cursorIndexOfSize);
        _item.cursor = _tmpSize;
        final Bucket _tmpBucketType;
        final int _tmp;
        // bucket, consume_type, status and data_type are read as ints and mapped back by their
        // converters, undoing the toValue calls made when the row was written.
        _tmp = _cursor.getInt(_cursorIndexOfBucket);
        _tmpBucketType = BucketConverter.toBucketType(_tmp);
        _item.bucketType = _tmpBucketType;
        final String _tmpUrl;
        _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        _item.uid = _tmpUrl;
        final String _tmpKey;
        _tmpKey = _cursor.getString(_cursorIndexOfDid);
        _item.did = _tmpKey;
        final long _tmpOffset;
        _tmpOffset = _cursor.getLong(_cursorIndexOfOffset);
        _item.businessId = _tmpOffset;
        final byte[] _tmpData;
        // getBlob and getString return null for SQL NULL, so data, md5, uid and did may be null in
        // the returned items.
        _tmpData = _cursor.getBlob(_cursorIndexOfData);
        _item.data = _tmpData;
        final String _tmpMd5;
        _tmpMd5 = _cursor.getString(_cursorIndexOfMd5);
        _item.md5 = _tmpMd5;
        final ConsumeType _tmpConsumeType;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfConsumeType);
        _tmpConsumeType = ConsumeTypeConverter.toConsumeType(_tmp_1);
        _item.consumeType = _tmpConsumeType;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfStatus);
        _item.status = ValidFlagConverter.toValidState(_tmp_2);
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfKind);
        _item.dataType = OriginTypeConverter.toOriginType(_tmp_3);
        final long _tmpPosition;
        _tmpPosition = _cursor.getLong(_cursorIndexOfTs);
        _item.ts = _tmpPosition;
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the query is released, and both steps run even if mapping a
      // row throws.
      _cursor.close();
      _statement.release();
    }
  }



  /**
   * Pages through one sync id's logs ordered by business, then by ascending sync_cursor. For
   * example, limit 50 with offset 100 returns rows 101 to 150 of that order. An offset past the
   * end returns an empty list.
   */
  @Override
  public List<SyncLog> queryByRange(final long syncId, final int limit, final int offset) {
    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Long(syncId),new Integer(limit),new Integer(offset)}, this, changeQuickRedirect, false, "ab5e0f8ab17e30ed3bdc296d346be53d");
    if (proxyResult != null) {
       return (List<SyncLog>) proxyResult.result;
    }
    final String _sql = "SELECT * FROM t_synclog WHERE sync_id = ? ORDER BY business, sync_cursor ASC LIMIT ? offset ?";
    // Three placeholders, in SQL order: sync_id, LIMIT, then OFFSET.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, syncId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, limit);
    _argIndex = 3;
    _statement.bindLong(_argIndex, offset);
    final Cursor _cursor = database.query(_statement);
    try {
      final int _cursorIndexOfSyncId = _cursor.getColumnIndexOrThrow("sync_id");
      final int _cursorIndexOfSize = _cursor.getColumnIndexOrThrow("sync_cursor");
      final int _cursorIndexOfBucket = _cursor.getColumnIndexOrThrow("bucket");
      final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("user_id");
      final int _cursorIndexOfDid = _cursor.getColumnIndexOrThrow("did");
      final int _cursorIndexOfOffset = _cursor.getColumnIndexOrThrow("business");
      final int _cursorIndexOfData = _cursor.getColumnIndexOrThrow("data");
      final int _cursorIndexOfMd5 = _cursor.getColumnIndexOrThrow("md5");
      final int _cursorIndexOfConsumeType = _cursor.getColumnIndexOrThrow("consume_type");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final int _cursorIndexOfKind = _cursor.getColumnIndexOrThrow("data_type");
      final int _cursorIndexOfTs = _cursor.getColumnIndexOrThrow("ts");
      // Each row is mapped to a SyncLog field by field, exactly as in querySegments.
      final List<SyncLog> _result = new ArrayList<SyncLog>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final SyncLog _item;
        _item = new SyncLog();
        final long _tmpResourceId;
        _tmpResourceId = _cursor.getLong(_cursorIndexOfSyncId);
        _item.syncId = _tmpResourceId;
        final long _tmpSize;
        _tmpSize = _cursor.getLong(_cursorIndexOfSize);
        _item.cursor = _tmpSize;
        final Bucket _tmpBucketType;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfBucket);
        _tmpBucketType = BucketConverter.toBucketType(_tmp);
        _item.bucketType = _tmpBucketType;
        final String _tmpUrl;
        _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        _item.uid = _tmpUrl;
        final String _tmpKey;
        _tmpKey = _cursor.getString(_cursorIndexOfDid);
        _item.did = _tmpKey;
        final long _tmpOffset;
        _tmpOffset = _cursor.getLong(_cursorIndexOfOffset);
        _item.businessId = _tmpOffset;
        final byte[] _tmpData;
        _tmpData = _cursor.getBlob(_cursorIndexOfData);
        _item.data = _tmpData;
        final String _tmpMd5;
        _tmpMd5 = _cursor.getString(_cursorIndexOfMd5);
        _item.md5 = _tmpMd5;
        final ConsumeType _tmpConsumeType;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfConsumeType);
        _tmpConsumeType = ConsumeTypeConverter.toConsumeType(_tmp_1);
        _item.consumeType = _tmpConsumeType;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfStatus);
        _item.status = ValidFlagConverter.toValidState(_tmp_2);
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfKind);
        _item.dataType = OriginTypeConverter.toOriginType(_tmp_3);
        final long _tmpPosition;
        _tmpPosition = _cursor.getLong(_cursorIndexOfTs);
        _item.ts = _tmpPosition;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns every log for one did, user, business and consume type, lowest sync_cursor first, with
   * no limit. The filter compares with =, so passing null for did or userId matches no row and
   * gives an empty list.
   */
  @Override
  public List<SyncLog> queryByBusiness(final String did, final String userId,
      final long business, final ConsumeType consumeType) {
    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{did,userId,new Long(business),consumeType}, this, changeQuickRedirect, false, "4add19caff5454430a4ec6b9a2380dc9");
    if (proxyResult != null) {
       return (List<SyncLog>) proxyResult.result;
    }
    final String _sql = "SELECT * FROM t_synclog WHERE did=? AND user_id = ? AND business = ? AND consume_type = ? ORDER BY sync_cursor ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    if (did == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, did);
    }
    _argIndex = 2;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    _argIndex = 3;
    _statement.bindLong(_argIndex, business);
    _argIndex = 4;
    // consumeType is encoded with the same converter that bindSegment uses, so the filter compares
    // against the stored integer.
    _statement.bindLong(_argIndex, ConsumeTypeConverter.toValue(consumeType));
    final Cursor _cursor = database.query(_statement);
    try {
      final int _cursorIndexOfSyncId = _cursor.getColumnIndexOrThrow("sync_id");
      final int _cursorIndexOfSize = _cursor.getColumnIndexOrThrow("sync_cursor");
      final int _cursorIndexOfBucket = _cursor.getColumnIndexOrThrow("bucket");
      final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("user_id");
      final int _cursorIndexOfDid = _cursor.getColumnIndexOrThrow("did");
      final int _cursorIndexOfOffset = _cursor.getColumnIndexOrThrow("business");
      final int _cursorIndexOfData = _cursor.getColumnIndexOrThrow("data");
      final int _cursorIndexOfMd5 = _cursor.getColumnIndexOrThrow("md5");
      final int _cursorIndexOfConsumeType = _cursor.getColumnIndexOrThrow("consume_type");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final int _cursorIndexOfKind = _cursor.getColumnIndexOrThrow("data_type");
      final int _cursorIndexOfTs = _cursor.getColumnIndexOrThrow("ts");
      // Each row is mapped to a SyncLog exactly as in querySegments.
      final List<SyncLog> _result = new ArrayList<SyncLog>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final SyncLog _item;
        _item = new SyncLog();
        final long _tmpResourceId;
        _tmpResourceId = _cursor.getLong(_cursorIndexOfSyncId);
        _item.syncId = _tmpResourceId;
        final long _tmpSize;
        _tmpSize = _cursor.getLong(_cursorIndexOfSize);
        _item.cursor = _tmpSize;
        final Bucket _tmpBucketType;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfBucket);
        _tmpBucketType = BucketConverter.toBucketType(_tmp);
        _item.bucketType = _tmpBucketType;
        final String _tmpUrl;
        _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        _item.uid = _tmpUrl;
        final String _tmpKey;
        _tmpKey = _cursor.getString(_cursorIndexOfDid);
        _item.did = _tmpKey;
        final long _tmpOffset;
        _tmpOffset = _cursor.getLong(_cursorIndexOfOffset);
        _item.businessId = _tmpOffset;
        final byte[] _tmpData;
        _tmpData = _cursor.getBlob(_cursorIndexOfData);
        _item.data = _tmpData;
        final String _tmpMd5;
        _tmpMd5 = _cursor.getString(_cursorIndexOfMd5);
        _item.md5 = _tmpMd5;
        final ConsumeType _tmpConsumeType;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfConsumeType);
        _tmpConsumeType = ConsumeTypeConverter.toConsumeType(_tmp_1);
        _item.consumeType = _tmpConsumeType;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfStatus);
        _item.status = ValidFlagConverter.toValidState(_tmp_2);
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfKind);
        _item.dataType = OriginTypeConverter.toOriginType(_tmp_3);
        final long _tmpPosition;
        _tmpPosition = _cursor.getLong(_cursorIndexOfTs);
        _item.ts = _tmpPosition;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Looks up the cursor row by sync_id, binding key as a string. Returns null when no row matches,
   * and only the first row when several do.
   */
  @Override
  public SyncState findBySyncId(final String key) {
    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{key}, this, changeQuickRedirect, false, "47a7268081265f4949cc726b792c82ca");
    if (proxyResult != null) {
       return (SyncState) proxyResult.result;
    }
    final String _sql = "SELECT * FROM t_cursor WHERE sync_id == ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (key == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, key);
    }
    final Cursor _cursor = database.query(_statement);
    try {
      // Same mapping as the t_cursor insert: server_cursor fills serverCursor, client_cursor fills
      // clientCursor and report_cursor fills reportCursor.
      final int _cursorIndexOfSyncId = _cursor.getColumnIndexOrThrow("sync_id");
      final int _cursorIndexOfBucket = _cursor.getColumnIndexOrThrow("bucket");
      final int _cursorIndexOfDid = _cursor.getColumnIndexOrThrow("did");
      final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("uid");
      final int _cursorIndexOfServerCursor = _cursor.getColumnIndexOrThrow("server_cursor");
      final int _cursorIndexOfClientCursor = _cursor.getColumnIndexOrThrow("client_cursor");
      final int _cursorIndexOfReportCursor = _cursor.getColumnIndexOrThrow("report_cursor");
      final SyncState _result;
      // moveToFirst is false on an empty result, so the method returns null, not an empty
      // SyncState.
      if(_cursor.moveToFirst()) {
        _result = new SyncState();
        final long _tmpResourceId;
        _tmpResourceId = _cursor.getLong(_cursorIndexOfSyncId);
        _result.syncId = _tmpResourceId;
        final Bucket _tmpBucketType;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfBucket);
        _tmpBucketType = BucketConverter.toBucketType(_tmp);
        _result.bucketType = _tmpBucketType;
        final String _tmpKey;
        _tmpKey = _cursor.getString(_cursorIndexOfDid);
        _result.did = _tmpKey;
        final String _tmpUrl;
        _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        _result.uid = _tmpUrl;
        final long _tmpServerCursor;
        _tmpServerCursor = _cursor.getLong(_cursorIndexOfServerCursor);
        _result.serverCursor = _tmpServerCursor;
        final long _tmpClientCursor;
        _tmpClientCursor = _cursor.getLong(_cursorIndexOfClientCursor);
        _result.clientCursor = _tmpClientCursor;
        final long _tmpReportCursor;
        _tmpReportCursor = _cursor.getLong(_cursorIndexOfReportCursor);
        _result.reportCursor = _tmpReportCursor;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns every cursor row for one did, as a list that may be empty. No ORDER BY is given, so
   * the row order is whatever SQLite returns. A null key binds NULL and matches nothing.
   */
  @Override
  public List<SyncState> listByDid(final String key) {
    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{key}, this, changeQuickRedirect, false, "abfd068dbfe337b60bb36ca59dd44d42");
    if (proxyResult != null) {
       return (List<SyncState>) proxyResult.result;
    }
    final String _sql = "SELECT * FROM t_cursor WHERE did == ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (key == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, key);
    }
    final Cursor _cursor = database.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("sync_id");
      final int _cursorIndexOfBucket = _cursor.getColumnIndexOrThrow("bucket");
      final int _cursorIndexOfKey = _cursor.getColumnIndexOrThrow("did");
      final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("uid");
      final int _cursorIndexOfServerCursor = _cursor.getColumnIndexOrThrow("server_cursor");
      final int _cursorIndexOfClientCursor = _cursor.getColumnIndexOrThrow("client_cursor");
      final int _cursorIndexOfReportCursor = _cursor.getColumnIndexOrThrow("report_cursor");
      // Presized to the row count. Each row is mapped to a SyncState in the same way as in
      // findBySyncId.
      final List<SyncState> _result = new ArrayList<SyncState>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final SyncState _item;
        _item = new SyncState();
        final long _tmpResourceId;
        _tmpResourceId = _cursor.getLong(_cursorIndexOfId);
        _item.syncId = _tmpResourceId;
        final Bucket _tmpBucketType;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfBucket);
        _tmpBucketType = BucketConverter.toBucketType(_tmp);
        _item.bucketType = _tmpBucketType;
        final String _tmpKey;
        _tmpKey = _cursor.getString(_cursorIndexOfKey);
        _item.did = _tmpKey;
        final String _tmpUrl;
        _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        _item.uid = _tmpUrl;
        final long _tmpServerCursor;
        _tmpServerCursor = _cursor.getLong(_cursorIndexOfServerCursor);
        _item.serverCursor = _tmpServerCursor;
        final long _tmpClientCursor;
        _tmpClientCursor = _cursor.getLong(_cursorIndexOfClientCursor);
        _item.clientCursor = _tmpClientCursor;
        final long _tmpReportCursor;
        _tmpReportCursor = _cursor.getLong(_cursorIndexOfReportCursor);
        _item.reportCursor = _tmpReportCursor;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }


  /**
   * Returns report_cursor for sync_id key, or 0 when no row matches. A caller cannot tell that
   * case apart from a row whose report_cursor is 0.
   */
  @Override
  public long findReportCursor(final String key) {
    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{key}, this, changeQuickRedirect, false, "f065e48085cc50b054fca0fd52903f1e");
    if (proxyResult != null) {
       return (Long) proxyResult.result;
    }
    final String _sql = "SELECT report_cursor FROM t_cursor WHERE sync_id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (key == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, key);
    }
    final Cursor _cursor = database.query(_statement);
    try {
      long _result;
      if (_cursor.moveToFirst()) {
        final long _tmp;
        // Column 0 is report_cursor, the only selected column, so no lookup by name is needed.
        _tmp = _cursor.getLong(0);
        _result = _tmp;
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Finds the cursor row for a bucket, did and uid triple, or returns null when there is none. If
   * several rows match, only the first is used. A null did or uid never matches, because = NULL is
   * not true in SQL.
   */
  @Override
  public SyncState findState(final Bucket bucket, final String did, final String uid) {
    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{bucket,did,uid}, this, changeQuickRedirect, false, "b5430b8c789f4e59313e733def02f19a");
    if (proxyResult != null) {
       return (SyncState) proxyResult.result;
    }
    final String _sql = "SELECT * from t_cursor WHERE bucket = ? AND did=? AND uid=? ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    // bucket is encoded with BucketConverter.toValue, the same way bindRecord and the UPDATE
    // methods wrote it.
    _statement.bindLong(_argIndex, BucketConverter.toValue(bucket));
    _argIndex = 2;
    if (did == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, did);
    }
    _argIndex = 3;
    if (uid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, uid);
    }
    final Cursor _cursor = database.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("sync_id");
      final int _cursorIndexOfBucket = _cursor.getColumnIndexOrThrow("bucket");
      final int _cursorIndexOfKey = _cursor.getColumnIndexOrThrow("did");
      final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("uid");
      final int _cursorIndexOfServerCursor = _cursor.getColumnIndexOrThrow("server_cursor");
      final int _cursorIndexOfClientCursor = _cursor.getColumnIndexOrThrow("client_cursor");
      final int _cursorIndexOfReportCursor = _cursor.getColumnIndexOrThrow("report_cursor");
      final SyncState _result;
      // Only the first matching row is read. With no match the result stays null.
      if (_cursor.moveToFirst()) {
        _result = new SyncState();
        final long _tmpResourceId;
        _tmpResourceId = _cursor.getLong(_cursorIndexOfId);
        _result.syncId = _tmpResourceId;
        final Bucket _tmpBucketType;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfBucket);
        _tmpBucketType = BucketConverter.toBucketType(_tmp);
        _result.bucketType = _tmpBucketType;
        final String _tmpKey;
        _tmpKey = _cursor.getString(_cursorIndexOfKey);
        _result.did = _tmpKey;
        final String _tmpUrl;
        _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        _result.uid = _tmpUrl;
        final long _tmpServerCursor;
        _tmpServerCursor = _cursor.getLong(_cursorIndexOfServerCursor);
        _result.serverCursor = _tmpServerCursor;
        final long _tmpClientCursor;
        _tmpClientCursor = _cursor.getLong(_cursorIndexOfClientCursor);
        _result.clientCursor = _tmpClientCursor;
        final long _tmpReportCursor;
        _tmpReportCursor = _cursor.getLong(_cursorIndexOfReportCursor);
        _result.reportCursor = _tmpReportCursor;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
