/*
 * Stores UploadItem rows of t_report_synclog. Inserts and updates share bindItem for their first
 * nine placeholders, and reads share query. bindText, which SyncLogDao_Impl also uses, binds null
 * strings as SQL NULL. Writes run in a transaction that commits only when the statement returns;
 * reads run outside a transaction and always release the pooled query.
 */
package jaldalix.common.plugin;

import android.arch.persistence.db.SupportSQLiteProgram;
import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.bytedance.sync.v2.presistence.table.UploadItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Room DAO implementation for t_report_synclog of the v2 store.
 */
public class UploadDao_Impl implements UploadDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<UploadItem> __insertionAdapterOfUploadItem;

  private final EntityDeletionOrUpdateAdapter<UploadItem> __updateAdapterOfUploadItem;

  private final SharedSQLiteStatement __preparedStmtOfClearAll;

  private final SharedSQLiteStatement __preparedStmtOfDeleteRange;

  public UploadDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // OR ABORT makes a key conflict throw, and insert then rolls back its transaction, so no
    // existing row is overwritten.
    this.__insertionAdapterOfUploadItem = new EntityInsertionAdapter<UploadItem>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL, so the database assigns the id of a new item.
        return "INSERT OR ABORT INTO `t_report_synclog`(`id`,`sync_id`,`business`,`did`,`uid`,`bucket`,`cursor`,`data`,`md5`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UploadItem value) {
        bindItem(stmt, value);
      }
    };
    this.__updateAdapterOfUploadItem = new EntityDeletionOrUpdateAdapter<UploadItem>(__db) {
      @Override
      public String createQuery() {
        // Placeholders 1 to 9 set every column, id included, and placeholder 10 picks the row by
        // its current id. OR REPLACE lets a write that collides with another row's key replace
        // that row.
        return "UPDATE OR REPLACE `t_report_synclog` SET `id` = ?,`sync_id` = ?,`business` = ?,`did` = ?,`uid` = ?,`bucket` = ?,`cursor` = ?,`data` = ?,`md5` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UploadItem value) {
        bindItem(stmt, value);
        // The same id is bound at 10 as at 1, so an update never moves a row to another id.
        stmt.bindLong(10, value.id);
      }
    };
    this.__preparedStmtOfClearAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM t_report_synclog";
      }
    };
    this.__preparedStmtOfDeleteRange = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The cursor > 0 term keeps pending items out whatever the range: start 0 with end 3
        // deletes only sent items with cursors 1 to 3.
        return "DELETE FROM t_report_synclog WHERE cursor > 0 AND cursor >= ? AND cursor <= ?";
      }
    };
  }

  // Positions follow the column list of the insert and of the update's SET list.
  private static void bindItem(SupportSQLiteStatement stmt, UploadItem value) {
    stmt.bindLong(1, value.id);
    bindText(stmt, 2, value.syncId);
    stmt.bindLong(3, value.business);
    bindText(stmt, 4, value.did);
    bindText(stmt, 5, value.uid);
    stmt.bindLong(6, BucketConverter.toValue(value.bucket));
    stmt.bindLong(7, value.cursor);
    // Null data is stored as SQL NULL, and query reads it back as null.
    if (value.data == null) {
      stmt.bindNull(8);
    } else {
      stmt.bindBlob(8, value.data);
    }
    bindText(stmt, 9, value.md5);
  }

  /**
   * Package-private and static so SyncLogDao_Impl can import it; every string column of both DAOs
   * is bound through here.
   */
  static void bindText(SupportSQLiteProgram stmt, int index, String value) {
    if (value == null) {
      stmt.bindNull(index);
    } else {
      stmt.bindString(index, value);
    }
  }

  @Override
  public long insert(UploadItem item) {
    __db.beginTransaction();
    try {
      // Returns the rowid of the inserted row. If the insert throws, setTransactionSuccessful is
      // skipped and endTransaction rolls back.
      long _result = __insertionAdapterOfUploadItem.insertAndReturnId(item);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(List<UploadItem> items) {
    __db.beginTransaction();
    try {
      // Every item is updated in the one transaction and the changed-row counts are summed; an
      // item whose id matches no row adds 0.
      int _total = __updateAdapterOfUploadItem.handleMultiple(items);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clearAll() {
    // Acquired before the transaction and released in finally after it ends, so the pooled
    // statement goes back even if the delete fails.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearAll.release(_stmt);
    }
  }

  @Override
  public void deleteRange(long start, long end) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteRange.acquire();
    __db.beginTransaction();
    try {
      // start is the lower bound and end the upper; when start is above end, nothing matches.
      _stmt.bindLong(1, start);
      _stmt.bindLong(2, end);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteRange.release(_stmt);
    }
  }

  @Override
  public List<UploadItem> findUploads(Bucket bucket, String did, int limit) {
    // Only items whose business id is listed under the given bucket in t_business qualify, and
    // they come lowest id first.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM t_report_synclog WHERE cursor <= 0 AND did = ? AND business IN (SELECT DISTINCT id FROM t_business WHERE bucket = ?) ORDER BY id ASC LIMIT ?", 3);
    bindText(_statement, 1, did);
    _statement.bindLong(2, BucketConverter.toValue(bucket));
    _statement.bindLong(3, limit);
    return query(_statement);
  }

  @Override
  public List<UploadItem> findUploadsByUid(Bucket bucket, String did, String uid, int limit) {
    // The same as findUploads with an extra uid filter. A null uid binds NULL, and uid = NULL
    // matches nothing, so the result is then empty.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM t_report_synclog WHERE cursor <= 0 AND did = ? AND uid = ? AND business IN (SELECT DISTINCT id FROM t_business WHERE bucket = ?) ORDER BY id ASC LIMIT ?", 4);
    bindText(_statement, 1, did);
    bindText(_statement, 2, uid);
    _statement.bindLong(3, BucketConverter.toValue(bucket));
    _statement.bindLong(4, limit);
    return query(_statement);
  }

  @Override
  public List<UploadItem> findUploadsBySyncId(String syncId, int limit) {
    // Only sent items qualify, and they come in cursor order, so the last item returned has the
    // highest cursor in the batch.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM t_report_synclog WHERE cursor > 0 AND sync_id = ? ORDER BY cursor ASC LIMIT ?", 2);
    bindText(_statement, 1, syncId);
    _statement.bindLong(2, limit);
    return query(_statement);
  }

  // Each column is read into the field that bindItem writes it from.
  private List<UploadItem> query(RoomSQLiteQuery _statement) {
    // The finally block closes the cursor and releases the pooled query whether the read succeeds
    // or throws.
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfSyncId = _cursor.getColumnIndexOrThrow("sync_id");
      final int _cursorIndexOfBusiness = _cursor.getColumnIndexOrThrow("business");
      final int _cursorIndexOfDid = _cursor.getColumnIndexOrThrow("did");
      final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
      final int _cursorIndexOfBucket = _cursor.getColumnIndexOrThrow("bucket");
      final int _cursorIndexOfCursor = _cursor.getColumnIndexOrThrow("cursor");
      final int _cursorIndexOfData = _cursor.getColumnIndexOrThrow("data");
      final int _cursorIndexOfMd5 = _cursor.getColumnIndexOrThrow("md5");
      final List<UploadItem> _result = new ArrayList<UploadItem>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final UploadItem _item = new UploadItem();
        _item.id = _cursor.getLong(_cursorIndexOfId);
        _item.syncId = _cursor.getString(_cursorIndexOfSyncId);
        _item.business = _cursor.getLong(_cursorIndexOfBusiness);
        _item.did = _cursor.getString(_cursorIndexOfDid);
        _item.uid = _cursor.getString(_cursorIndexOfUid);
        // bucket goes back through BucketConverter.toBucketType, the inverse of the toValue used
        // in bindItem.
        _item.bucket = BucketConverter.toBucketType(_cursor.getInt(_cursorIndexOfBucket));
        _item.cursor = _cursor.getLong(_cursorIndexOfCursor);
        _item.data = _cursor.getBlob(_cursorIndexOfData);
        _item.md5 = _cursor.getString(_cursorIndexOfMd5);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
