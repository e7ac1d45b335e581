/*
 * Room DAO implementation. Every write begins a transaction, marks it successful and ends it in
 * finally, so an exception rolls the write back. Every read acquires a RoomSQLiteQuery, maps the
 * rows, and closes the cursor and releases the query in finally. Enums are stored as ints through
 * BucketConverter, ConsumeTypeConverter and TopicType, and text goes through the shared bindText
 * helper. Single-statement writes reuse a SharedSQLiteStatement, which must be released after each
 * use.
 */
package jaldalix.common.plugin;

import static jaldalix.common.plugin.UploadDao_Impl.bindText;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.arch.persistence.room.util.StringUtil;
import android.database.Cursor;

import com.bytedance.sync.v2.presistence.table.SyncCursor;

import java.util.ArrayList;
import java.util.List;

/**
 * Room DAO implementation for t_sync_cursor and t_business of the v2 store.
 */
public class SyncCursorDao_Impl implements SyncCursorDao {
  private final RoomDatabase __db;

  /**
   * Binds the seven t_sync_cursor columns in the order of the INSERT column list.
   */
  private final EntityInsertionAdapter<SyncCursor> __insertionAdapterOfSyncCursor;

  private final EntityInsertionAdapter<Business> __insertionAdapterOfBusiness;

  private final SharedSQLiteStatement __preparedStmtOfDeleteCursorsBySyncId;

  private final SharedSQLiteStatement __preparedStmtOfUpdatePosition;

  public SyncCursorDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSyncCursor = new EntityInsertionAdapter<SyncCursor>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE overwrites a row with a conflicting key instead of failing, so
        // upsertCursors both adds and updates.
        return "INSERT OR REPLACE INTO `t_sync_cursor`(`sync_id`,`did`,`uid`,`topic_type`,`bucket`,`recv_cursor`,`report_cursor`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SyncCursor value) {
        bindText(stmt, 1, value.syncId);
        bindText(stmt, 2, value.did);
        bindText(stmt, 3, value.uid);
        // topic_type may be NULL; queryCursors reads such a row back as a null topicType.
        if (value.topicType == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.topicType.getValue());
        }
        // The bucket is stored as its converter int, and queryCursors turns it back with
        // toBucketType.
        stmt.bindLong(5, BucketConverter.toValue(value.bucket));
        stmt.bindLong(6, value.recvCursor);
        stmt.bindLong(7, value.reportCursor);
      }
    };
    this.__insertionAdapterOfBusiness = new EntityInsertionAdapter<Business>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `t_business`(`id`,`consume_type`,`bucket`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Business value) {
        // All three business columns are bound as integers, the enums through their converters.
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, ConsumeTypeConverter.toValue(value.consumeType));
        stmt.bindLong(3, BucketConverter.toValue(value.bucket));
      }
    };
    // Compiled once and reused. Each acquire must be matched by a release, which the finally
    // blocks below do.
    this.__preparedStmtOfDeleteCursorsBySyncId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM t_sync_cursor WHERE sync_id = ?";
      }
    };
    this.__preparedStmtOfUpdatePosition = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Parameter 1 is the new report_cursor and parameter 2 the sync id, matching the bind
        // order in updatePosition.
        return "UPDATE t_sync_cursor SET report_cursor = ? WHERE sync_id = ?";
      }
    };
  }

  @Override
  public void upsertCursors(List<SyncCursor> cursors) {
    __db.beginTransaction();
    try {
      // The adapter runs its statement once for each list element. An empty list writes nothing,
      // but the transaction still commits.
      __insertionAdapterOfSyncCursor.insert(cursors);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void replaceBusinesses(List<Business> businesses) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfBusiness.insert(businesses);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteCursors(List<String> syncIds) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM t_sync_cursor WHERE sync_id IN (");
    // One placeholder per id, so three ids give IN (?,?,?).
    StringUtil.appendPlaceholders(_stringBuilder, syncIds.size());
    _stringBuilder.append(")");
    // Compiled on every call because the number of placeholders depends on the list size.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_stringBuilder.toString());
    // SQLite bind indexes start at 1.
    int _argIndex = 1;
    for (String _item : syncIds) {
      bindText(_stmt, _argIndex++, _item);
    }
    // Binding is done before the transaction begins; only the execution runs inside it.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteCursorsBySyncId(String syncId) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteCursorsBySyncId.acquire();
    __db.beginTransaction();
    try {
      bindText(_stmt, 1, syncId);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // release comes after endTransaction in the same finally, so the shared statement is
      // returned even when execution throws.
      __preparedStmtOfDeleteCursorsBySyncId.release(_stmt);
    }
  }

  @Override
  public int updatePosition(String syncId, long reportCursor) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdatePosition.acquire();
    __db.beginTransaction();
    try {
      _stmt.bindLong(1, reportCursor);
      bindText(_stmt, 2, syncId);
      // The count of changed rows, which is 0 when no row has that sync id.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      // The finally block ends the transaction and releases the statement before the value reaches
      // the caller.
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdatePosition.release(_stmt);
    }
  }

  @Override
  public List<SyncCursor> findCursorsBySyncIds(List<String> syncIds) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM t_sync_cursor WHERE sync_id IN (");
    StringUtil.appendPlaceholders(_stringBuilder, syncIds.size());
    _stringBuilder.append(")");
    // The second argument is the number of bind arguments, equal to the placeholders appended.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_stringBuilder.toString(), syncIds.size());
    int _argIndex = 1;
    for (String _item : syncIds) {
      bindText(_statement, _argIndex++, _item);
    }
    return queryCursors(_statement);
  }

  @Override
  public List<SyncCursor> findAllCursors() {
    // No bind arguments, so the query reads every row.
    return queryCursors(RoomSQLiteQuery.acquire("SELECT * FROM t_sync_cursor", 0));
  }

  @Override
  public List<SyncCursor> findCursorsByDid(String did) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM t_sync_cursor WHERE did = ?", 1);
    bindText(_statement, 1, did);
    return queryCursors(_statement);
  }

  /**
   * sync_id is TEXT; the id is bound as a number and compared as its text.
   */
  @Override
  public SyncCursor findCursorById(long syncId) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM t_sync_cursor WHERE sync_id = ?", 1);
    _statement.bindLong(1, syncId);
    List<SyncCursor> _list = queryCursors(_statement);
    // Only the first row is returned, and an empty result gives null.
    return _list.isEmpty() ? null : _list.get(0);
  }

  @Override
  public List<Business> findAllBusinesses() {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM t_business", 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column indexes are looked up by name once, before the loop. getColumnIndexOrThrow throws
      // when a column is missing.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfConsumeType = _cursor.getColumnIndexOrThrow("consume_type");
      final int _cursorIndexOfBucket = _cursor.getColumnIndexOrThrow("bucket");
      // getCount sizes the list to the row count up front.
      final List<Business> _result = new ArrayList<Business>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Business _item = new Business();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _item.consumeType = ConsumeTypeConverter.toConsumeType(_cursor.getInt(_cursorIndexOfConsumeType));
        _item.bucket = BucketConverter.toBucketType(_cursor.getInt(_cursorIndexOfBucket));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Each column is read into the field that the insert adapter writes it from.
  private List<SyncCursor> queryCursors(RoomSQLiteQuery _statement) {
    // Shared row mapper for every cursor read. The query passed in is released here, so callers
    // must not reuse it.
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfSyncId = _cursor.getColumnIndexOrThrow("sync_id");
      final int _cursorIndexOfDid = _cursor.getColumnIndexOrThrow("did");
      final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
      final int _cursorIndexOfTopicType = _cursor.getColumnIndexOrThrow("topic_type");
      final int _cursorIndexOfBucket = _cursor.getColumnIndexOrThrow("bucket");
      final int _cursorIndexOfRecvCursor = _cursor.getColumnIndexOrThrow("recv_cursor");
      final int _cursorIndexOfReportCursor = _cursor.getColumnIndexOrThrow("report_cursor");
      final List<SyncCursor> _result = new ArrayList<SyncCursor>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final SyncCursor _item = new SyncCursor();
        _item.syncId = _cursor.getString(_cursorIndexOfSyncId);
        _item.did = _cursor.getString(_cursorIndexOfDid);
        _item.uid = _cursor.getString(_cursorIndexOfUid);
        // isNull is checked first because getInt on a NULL column does not give null.
        _item.topicType = _cursor.isNull(_cursorIndexOfTopicType) ? null : TopicType.fromValue(_cursor.getInt(_cursorIndexOfTopicType));
        _item.bucket = BucketConverter.toBucketType(_cursor.getInt(_cursorIndexOfBucket));
        // Both cursors are read with getLong, which keeps the full 64-bit value the insert adapter
        // bound.
        _item.recvCursor = _cursor.getLong(_cursorIndexOfRecvCursor);
        _item.reportCursor = _cursor.getLong(_cursorIndexOfReportCursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the query in finally frees both, even when a column
      // lookup throws.
      _cursor.close();
      _statement.release();
    }
  }
}
