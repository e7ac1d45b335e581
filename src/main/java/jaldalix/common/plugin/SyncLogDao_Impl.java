/*
 * Maps SyncLog rows of t_synclog and Snapshot rows of t_snapshot to and from SQLite through Room
 * adapters and pooled statements, all built once in the constructor on the one RoomDatabase. Each
 * write runs its adapter or shared statement inside a transaction that commits only if the
 * statement returns normally; otherwise endTransaction rolls it back. Each read acquires a
 * RoomSQLiteQuery, binds it and hands it to queryLogs or querySnapshots, which read the rows into
 * entities and then release cursor and query. Enum fields are stored as integers through
 * ConsumeTypeConverter, OriginTypeConverter and BucketConverter, and null strings and blobs are
 * bound as SQL NULL.
 */
package jaldalix.common.plugin;

import static jaldalix.common.plugin.UploadDao_Impl.bindText;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.arch.persistence.room.util.StringUtil;
import android.database.Cursor;

import com.bytedance.sync.v2.presistence.table.Snapshot;
import com.bytedance.sync.v2.presistence.table.SyncLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Room DAO implementation for t_synclog and t_snapshot of the v2 store.
 */
public class SyncLogDao_Impl implements SyncLogDao {
  /**
   * Every adapter and statement below is built on this database, and each write opens its
   * transaction on it.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<SyncLog> __insertionAdapterOfSyncLog;

  private final EntityInsertionAdapter<Snapshot> __insertionAdapterOfSnapshot;

  private final EntityDeletionOrUpdateAdapter<SyncLog> __deletionAdapterOfSyncLog;

  private final SharedSQLiteStatement __preparedStmtOfDeleteSnapshotsBySyncId;

  private final SharedSQLiteStatement __preparedStmtOfDeleteLogsBySyncId;

  public SyncLogDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSyncLog = new EntityInsertionAdapter<SyncLog>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means a log that collides with an existing row on a key overwrites that row
        // instead of failing the whole batch.
        return "INSERT OR REPLACE INTO `t_synclog`(`sync_id`,`did`,`uid`,`sync_cursor`,`data`,`md5`,`business`,`consume_type`,`data_type`,`publish_ts`,`receive_ts`,`bucket`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SyncLog value) {
        // Positions 1 to 12 follow the column list of the query above, so reordering one without
        // the other stores values in the wrong columns; queryLogs reads them back by name.
        bindText(stmt, 1, value.syncId);
        bindText(stmt, 2, value.did);
        bindText(stmt, 3, value.uid);
        stmt.bindLong(4, value.syncCursor);
        bindBlob(stmt, 5, value.data);
        bindText(stmt, 6, value.md5);
        stmt.bindLong(7, value.business);
        // Enum fields are stored as the integers the converters return, and queryLogs maps them
        // back with the matching to* method.
        stmt.bindLong(8, ConsumeTypeConverter.toValue(value.consumeType));
        stmt.bindLong(9, OriginTypeConverter.toValue(value.dataType));
        stmt.bindLong(10, value.publishTs);
        stmt.bindLong(11, value.receiveTs);
        stmt.bindLong(12, BucketConverter.toValue(value.bucket));
      }
    };
    this.__insertionAdapterOfSnapshot = new EntityInsertionAdapter<Snapshot>(__db) {
      @Override
      public String createQuery() {
        // As with logs, a colliding row is replaced, which is what lets replaceSnapshot be a plain
        // insert.
        return "INSERT OR REPLACE INTO `t_snapshot`(`sync_id`,`business`,`uid`,`did`,`cursor`,`data`,`notified`,`bucket`,`data_type`,`publish_ts`,`receive_ts`,`consume_type`,`patch_cnt`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Snapshot value) {
        // The column order differs from the log table's: business is at 2 and consume_type comes
        // after the timestamps, at 12.
        bindText(stmt, 1, value.syncId);
        stmt.bindLong(2, value.business);
        bindText(stmt, 3, value.uid);
        bindText(stmt, 4, value.did);
        stmt.bindLong(5, value.cursor);
        bindBlob(stmt, 6, value.data);
        stmt.bindLong(7, value.notified);
        stmt.bindLong(8, BucketConverter.toValue(value.bucket));
        stmt.bindLong(9, OriginTypeConverter.toValue(value.dataType));
        stmt.bindLong(10, value.publishTs);
        stmt.bindLong(11, value.receiveTs);
        stmt.bindLong(12, ConsumeTypeConverter.toValue(value.consumeType));
        stmt.bindLong(13, value.patchCnt);
      }
    };
    this.__deletionAdapterOfSyncLog = new EntityDeletionOrUpdateAdapter<SyncLog>(__db) {
      @Override
      public String createQuery() {
        // A log is identified only by the pair of sync_id and sync_cursor; no other field of the
        // passed object decides which row is deleted.
        return "DELETE FROM `t_synclog` WHERE `sync_id` = ? AND `sync_cursor` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SyncLog value) {
        bindText(stmt, 1, value.syncId);
        stmt.bindLong(2, value.syncCursor);
      }
    };
    // Pooled statements: acquire hands out a compiled statement and release returns it, so
    // deleteBySyncId must release it on every path.
    this.__preparedStmtOfDeleteSnapshotsBySyncId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM t_snapshot WHERE sync_id = ?";
      }
    };
    this.__preparedStmtOfDeleteLogsBySyncId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM t_synclog WHERE sync_id = ?";
      }
    };
  }

  /**
   * Byte arrays get the same treatment that bindText gives strings: a null payload is stored as
   * SQL NULL and is not passed to bindBlob.
   */
  private static void bindBlob(SupportSQLiteStatement stmt, int index, byte[] value) {
    if (value == null) {
      stmt.bindNull(index);
    } else {
      stmt.bindBlob(index, value);
    }
  }

  @Override
  public void insertLogs(List<SyncLog> logs) {
    // One transaction covers the whole list, so a failure on any log rolls back the logs already
    // inserted.
    __db.beginTransaction();
    try {
      __insertionAdapterOfSyncLog.insert(logs);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long insertSnapshot(Snapshot snapshot) {
    __db.beginTransaction();
    try {
      // The result is the rowid of the row just written.
      long _result = __insertionAdapterOfSnapshot.insertAndReturnId(snapshot);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void replaceSnapshot(Snapshot snapshot) {
    // Works only because the snapshot insert is INSERT OR REPLACE, since there is no separate
    // update statement.
    insertSnapshot(snapshot);
  }

  @Override
  public int delete(List<SyncLog> logs) {
    __db.beginTransaction();
    try {
      // handleMultiple runs the delete once per log and sums the changed-row counts, so a log
      // already gone adds 0; three logs, one of them missing, give 2.
      int _total = __deletionAdapterOfSyncLog.handleMultiple(logs);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteSnapshotsBySyncId(String syncId) {
    deleteBySyncId(__preparedStmtOfDeleteSnapshotsBySyncId, syncId);
  }

  @Override
  public void deleteLogsBySyncId(String syncId) {
    deleteBySyncId(__preparedStmtOfDeleteLogsBySyncId, syncId);
  }

  /**
   * The statement is acquired before the transaction and released in finally after the transaction
   * ends, so it goes back to the pool even when the delete throws. The count of deleted rows is
   * discarded.
   */
  private void deleteBySyncId(SharedSQLiteStatement statement, String syncId) {
    final SupportSQLiteStatement _stmt = statement.acquire();
    __db.beginTransaction();
    try {
      // A null syncId binds NULL, and sync_id = NULL matches no row, so nothing is deleted.
      bindText(_stmt, 1, syncId);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      statement.release(_stmt);
    }
  }

  /**
   * sync_id is TEXT; each id is bound as a number and compared as its text.
   */
  @Override
  public List<SyncLog> findLogsBySyncIds(Set<Long> syncIds, int limit, int offset) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM t_synclog WHERE sync_id IN (");
    final int _inputSize = syncIds.size();
    // One placeholder per id: ids {7, 9} give IN (?,?) and four arguments in all, with the ids at
    // 1 and 2, limit at 3 and offset at 4. An empty set leaves IN (), which SQLite accepts and
    // which matches no row.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    // Rows are grouped by business, then sorted by cursor within each business, so while the table
    // is unchanged, pages taken at increasing offsets neither skip nor repeat rows.
    _stringBuilder.append(") ORDER BY business, sync_cursor ASC LIMIT ? OFFSET ?");
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_stringBuilder.toString(), _inputSize + 2);
    int _argIndex = 1;
    for (Long _item : syncIds) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    // After the loop _argIndex points just past the ids, so limit and offset take the last two
    // slots.
    _statement.bindLong(_argIndex, limit);
    _statement.bindLong(_argIndex + 1, offset);
    return queryLogs(_statement);
  }

  @Override
  public List<SyncLog> findLogsFromCursor(long business, int limit, ConsumeType consumeType, int offset) {
    // offset counts matching rows skipped: limit 50 with offset 100 returns the 101st to 150th log
    // of that business and consume type, by cursor.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM t_synclog WHERE business = ? AND consume_type = ? ORDER BY sync_cursor ASC LIMIT ? OFFSET ?", 4);
    _statement.bindLong(1, business);
    _statement.bindLong(2, ConsumeTypeConverter.toValue(consumeType));
    _statement.bindLong(3, limit);
    _statement.bindLong(4, offset);
    return queryLogs(_statement);
  }

  @Override
  public Snapshot findSnapshot(String syncId, long business) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM t_snapshot WHERE sync_id = ? AND business = ?", 2);
    bindText(_statement, 1, syncId);
    _statement.bindLong(2, business);
    List<Snapshot> _list = querySnapshots(_statement);
    // The query reads every match but keeps only the first, and returns null when there is none.
    return _list.isEmpty() ? null : _list.get(0);
  }

  @Override
  public List<Snapshot> findSnapshots(int limit, int offset) {
    // Selects snapshots whose notified value differs from their cursor. There is no ORDER BY, so
    // the order of rows across pages is whatever SQLite returns.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM t_snapshot WHERE notified != cursor LIMIT ? OFFSET ?", 2);
    _statement.bindLong(1, limit);
    _statement.bindLong(2, offset);
    return querySnapshots(_statement);
  }

  // Each column is read into the field that the insert adapter writes it from.
  private List<SyncLog> queryLogs(RoomSQLiteQuery _statement) {
    // Runs outside any transaction. The finally block closes the cursor and then releases the
    // pooled query, whether reading succeeds or throws.
    final Cursor _cursor = __db.query(_statement);
    try {
      // getColumnIndexOrThrow fails at once if a column the entity needs is missing; SELECT * in
      // the callers keeps every column present.
      final int _cursorIndexOfSyncId = _cursor.getColumnIndexOrThrow("sync_id");
      final int _cursorIndexOfDid = _cursor.getColumnIndexOrThrow("did");
      final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
      final int _cursorIndexOfSyncCursor = _cursor.getColumnIndexOrThrow("sync_cursor");
      final int _cursorIndexOfData = _cursor.getColumnIndexOrThrow("data");
      final int _cursorIndexOfMd5 = _cursor.getColumnIndexOrThrow("md5");
      final int _cursorIndexOfBusiness = _cursor.getColumnIndexOrThrow("business");
      final int _cursorIndexOfConsumeType = _cursor.getColumnIndexOrThrow("consume_type");
      final int _cursorIndexOfDataType = _cursor.getColumnIndexOrThrow("data_type");
      final int _cursorIndexOfPublishTs = _cursor.getColumnIndexOrThrow("publish_ts");
      final int _cursorIndexOfReceiveTs = _cursor.getColumnIndexOrThrow("receive_ts");
      final int _cursorIndexOfBucket = _cursor.getColumnIndexOrThrow("bucket");
      // getCount sizes the list up front, so it does not grow while the rows are read.
      final List<SyncLog> _result = new ArrayList<SyncLog>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final SyncLog _item = new SyncLog();
        _item.syncId = _cursor.getString(_cursorIndexOfSyncId);
        _item.did = _cursor.getString(_cursorIndexOfDid);
        _item.uid = _cursor.getString(_cursorIndexOfUid);
        _item.syncCursor = _cursor.getLong(_cursorIndexOfSyncCursor);
        _item.data = _cursor.getBlob(_cursorIndexOfData);
        _item.md5 = _cursor.getString(_cursorIndexOfMd5);
        _item.business = _cursor.getLong(_cursorIndexOfBusiness);
        _item.consumeType = ConsumeTypeConverter.toConsumeType(_cursor.getInt(_cursorIndexOfConsumeType));
        _item.dataType = OriginTypeConverter.toOriginType(_cursor.getInt(_cursorIndexOfDataType));
        _item.publishTs = _cursor.getLong(_cursorIndexOfPublishTs);
        _item.receiveTs = _cursor.getLong(_cursorIndexOfReceiveTs);
        _item.bucket = BucketConverter.toBucketType(_cursor.getInt(_cursorIndexOfBucket));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Follows the pattern of queryLogs for t_snapshot and backs both findSnapshot and findSnapshots;
   * each column goes into the field the snapshot insert adapter writes it from.
   */
  private List<Snapshot> querySnapshots(RoomSQLiteQuery _statement) {
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfSyncId = _cursor.getColumnIndexOrThrow("sync_id");
      final int _cursorIndexOfBusiness = _cursor.getColumnIndexOrThrow("business");
      final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
      final int _cursorIndexOfDid = _cursor.getColumnIndexOrThrow("did");
      final int _cursorIndexOfCursor = _cursor.getColumnIndexOrThrow("cursor");
      final int _cursorIndexOfData = _cursor.getColumnIndexOrThrow("data");
      final int _cursorIndexOfNotified = _cursor.getColumnIndexOrThrow("notified");
      final int _cursorIndexOfBucket = _cursor.getColumnIndexOrThrow("bucket");
      final int _cursorIndexOfDataType = _cursor.getColumnIndexOrThrow("data_type");
      final int _cursorIndexOfPublishTs = _cursor.getColumnIndexOrThrow("publish_ts");
      final int _cursorIndexOfReceiveTs = _cursor.getColumnIndexOrThrow("receive_ts");
      final int _cursorIndexOfConsumeType = _cursor.getColumnIndexOrThrow("consume_type");
      final int _cursorIndexOfPatchCnt = _cursor.getColumnIndexOrThrow("patch_cnt");
      final List<Snapshot> _result = new ArrayList<Snapshot>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Snapshot _item = new Snapshot();
        _item.syncId = _cursor.getString(_cursorIndexOfSyncId);
        _item.business = _cursor.getLong(_cursorIndexOfBusiness);
        _item.uid = _cursor.getString(_cursorIndexOfUid);
        _item.did = _cursor.getString(_cursorIndexOfDid);
        _item.cursor = _cursor.getLong(_cursorIndexOfCursor);
        _item.data = _cursor.getBlob(_cursorIndexOfData);
        _item.notified = _cursor.getLong(_cursorIndexOfNotified);
        _item.bucket = BucketConverter.toBucketType(_cursor.getInt(_cursorIndexOfBucket));
        _item.dataType = OriginTypeConverter.toOriginType(_cursor.getInt(_cursorIndexOfDataType));
        _item.publishTs = _cursor.getLong(_cursorIndexOfPublishTs);
        _item.receiveTs = _cursor.getLong(_cursorIndexOfReceiveTs);
        _item.consumeType = ConsumeTypeConverter.toConsumeType(_cursor.getInt(_cursorIndexOfConsumeType));
        _item.patchCnt = _cursor.getInt(_cursorIndexOfPatchCnt);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
