/*
 * Supplies the Room database behind the sync store. It builds the SQLite open helper whose
 * callback creates, drops and checks five tables, sets up change tracking for those tables,
 * empties them on demand and hands out one lazily built instance of each DAO. Opening goes from
 * createOpenHelper to RoomOpenHelper, which calls the delegate's createAllTables,
 * validateMigration, onCreate and onOpen at the matching points of the SQLite life cycle. The five
 * table names appear in createAllTables, dropAllTables, validateMigration,
 * createInvalidationTracker and clearAllTables, and must stay in step across all of them. Each
 * overridden method first calls PatchProxy.proxy; a non-null result is returned, or ends the
 * method, in place of its own body.
 */
package com.bytedance.sync.v2.presistence;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import jaldalix.common.plugin.SyncCursorDao;
import jaldalix.common.plugin.SyncCursorDao_Impl;
import jaldalix.common.plugin.SyncLogDao;
import jaldalix.common.plugin.SyncLogDao_Impl;
import jaldalix.common.plugin.UploadDao;
import jaldalix.common.plugin.UploadDao_Impl;

import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings({"unchecked", "deprecation"})
public class AppDatabase_Impl extends AppDatabase {
  // Passed to every PatchProxy.proxy call made for this class, including the two in the delegate's
  // onOpen that name it as AppDatabase_Impl.changeQuickRedirect; the anonymous delegate declares
  // its own field of the same name for its other calls.
  public static ChangeQuickRedirect changeQuickRedirect;

  // The three DAO fields are volatile so that the unlocked null check in each getter sees a fully
  // constructed instance once another thread has published it inside the synchronized block.
  private volatile SyncLogDao syncLogDao;

  private volatile SyncCursorDao syncCursorDao;

  // Holds the UploadDao despite its name; only uploadDao() reads and writes it.
  private volatile UploadDao businessDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // When the proxy yields a result, that object is cast and returned as the helper, and none of
    // the schema setup below is built.
    PatchProxyResult helperProxyResult = PatchProxy.proxy(new Object[]{configuration}, this, changeQuickRedirect, false, "ec791b866d6172ed866f96b25866a90f");
    if (helperProxyResult != null) {
      return (SupportSQLiteOpenHelper) helperProxyResult.result;
    }
    // Delegate(1) fixes the schema version at 1. The first string after the delegate must equal
    // the identity_hash value that createAllTables writes into room_master_table, because
    // RoomOpenHelper compares the stored value with it when the database opens; change both
    // together or neither.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      public static ChangeQuickRedirect changeQuickRedirect;

      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Each delegate method returns early on a non-null proxy result, and otherwise works only
        // on the object returned by ZeusTransformUtils.wrapperContextForParams, not on the raw
        // _db.
        if (PatchProxy.proxy(new Object[]{_db}, this, changeQuickRedirect, false, "3e75946fedd47a473af661765d7fe7e3") != null) {
          return;
        }final SupportSQLiteDatabase db = (SupportSQLiteDatabase) ZeusTransformUtils.wrapperContextForParams(_db, SupportSQLiteDatabase.class, "jaldalix.plugin.common");
        // CREATE TABLE IF NOT EXISTS leaves an existing table untouched, so a column change here
        // has no effect on installed databases unless a migration alters them.
        db.execSQL("CREATE TABLE IF NOT EXISTS `t_business` (`id` INTEGER NOT NULL, `consume_type` INTEGER, `bucket` INTEGER, PRIMARY KEY(`id`))");
        // id is AUTOINCREMENT, so SQLite hands out ids higher than any used before in this table,
        // even after rows are deleted; it is the only table here with a generated key.
        db.execSQL("CREATE TABLE IF NOT EXISTS `t_report_synclog` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `sync_id` TEXT, `business` INTEGER NOT NULL, `did` TEXT, `uid` TEXT, `bucket` INTEGER, `cursor` INTEGER NOT NULL, `data` BLOB, `md5` TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `t_sync_cursor` (`sync_id` TEXT NOT NULL, `did` TEXT, `uid` TEXT, `topic_type` INTEGER, `bucket` INTEGER, `recv_cursor` INTEGER NOT NULL, `report_cursor` INTEGER NOT NULL, PRIMARY KEY(`sync_id`))");
        // The primary key is the pair (sync_id, sync_cursor), so one sync_id can hold many rows,
        // one per cursor value; inserting the same pair twice hits the key constraint.
        db.execSQL("CREATE TABLE IF NOT EXISTS `t_synclog` (`sync_id` TEXT NOT NULL, `did` TEXT, `uid` TEXT, `sync_cursor` INTEGER NOT NULL, `data` BLOB, `md5` TEXT, `business` INTEGER NOT NULL, `consume_type` INTEGER, `data_type` INTEGER, `publish_ts` INTEGER NOT NULL, `receive_ts` INTEGER NOT NULL, `bucket` INTEGER, PRIMARY KEY(`sync_id`, `sync_cursor`))");
        // Keyed on (sync_id, business): at most one snapshot row exists for each such pair.
        db.execSQL("CREATE TABLE IF NOT EXISTS `t_snapshot` (`sync_id` TEXT NOT NULL, `business` INTEGER NOT NULL, `uid` TEXT, `did` TEXT, `cursor` INTEGER NOT NULL, `data` BLOB, `notified` INTEGER NOT NULL, `bucket` INTEGER, `data_type` INTEGER, `publish_ts` INTEGER NOT NULL, `receive_ts` INTEGER NOT NULL, `consume_type` INTEGER, `patch_cnt` INTEGER NOT NULL, PRIMARY KEY(`sync_id`, `business`))");
        // room_master_table is Room's own bookkeeping table; the INSERT OR REPLACE keeps exactly
        // one row there, rewriting it rather than adding a duplicate when run again.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"fe7d14062110ddc890ad361742136953\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        if (PatchProxy.proxy(new Object[]{_db}, this, changeQuickRedirect, false, "e623b61c5b0d7169b2591c2a0fea08ab") != null) {
          return;
        }final SupportSQLiteDatabase db = (SupportSQLiteDatabase) ZeusTransformUtils.wrapperContextForParams(_db, SupportSQLiteDatabase.class, "jaldalix.plugin.common");
        // Drops only the five data tables; room_master_table stays, so createAllTables can rebuild
        // the schema and refresh the stored hash afterwards.
        db.execSQL("DROP TABLE IF EXISTS `t_business`");
        db.execSQL("DROP TABLE IF EXISTS `t_report_synclog`");
        db.execSQL("DROP TABLE IF EXISTS `t_sync_cursor`");
        db.execSQL("DROP TABLE IF EXISTS `t_synclog`");
        db.execSQL("DROP TABLE IF EXISTS `t_snapshot`");
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (PatchProxy.proxy(new Object[]{_db}, this, changeQuickRedirect, false, "dcbba9c4748c866e582069860d834177") != null) {
          return;
        }final SupportSQLiteDatabase db = (SupportSQLiteDatabase) ZeusTransformUtils.wrapperContextForParams(_db, SupportSQLiteDatabase.class, "jaldalix.plugin.common");
        // mCallbacks is null when no RoomDatabase.Callback was registered; the indexed loop then
        // runs zero times, and otherwise notifies callbacks in registration order.
        if (mCallbacks != null) {
          for (int i = 0, size = mCallbacks.size(); i < size; i++) {
            ((RoomDatabase.Callback)ZeusTransformUtils.preCheckCast(mCallbacks.get(i), RoomDatabase.Callback.class, "jaldalix.plugin.common")).onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        if (PatchProxy.proxy(new Object[]{_db}, this, changeQuickRedirect, false, "1c5ce47097e66641cfbf2c5747e5edf5") != null) {
          return;
        }final SupportSQLiteDatabase db = (SupportSQLiteDatabase) ZeusTransformUtils.wrapperContextForParams(_db, SupportSQLiteDatabase.class, "jaldalix.plugin.common");
        // Order matters here: mDatabase is set before internalInitInvalidationTracker and before
        // the registered callbacks run, so both already see the open database. Each of the two
        // steps runs only when its static PatchProxy.proxy call returns null.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{AppDatabase_Impl.this, db}, null, AppDatabase_Impl.changeQuickRedirect, true, "a21ae46adb3be416f2fb65f0087fd1fa");
        if (proxyResult == null) {
          mDatabase = (SupportSQLiteDatabase) ZeusTransformUtils.wrapperContextForParams(db, SupportSQLiteDatabase.class, "jaldalix.plugin.common");
        }
        if (PatchProxy.proxy(new Object[]{AppDatabase_Impl.this, db}, null, AppDatabase_Impl.changeQuickRedirect, true, "4f5274b8160793da30e4d005a733a6e7") == null) {
          internalInitInvalidationTracker((SupportSQLiteDatabase) ZeusTransformUtils.wrapperContextForParams(db, SupportSQLiteDatabase.class, "jaldalix.plugin.common"));
        }
        // Callbacks get the wrapped db from the start of this method, the same object whose
        // wrapper was stored in mDatabase.
        if (mCallbacks != null) {
          for (int i = 0, size = mCallbacks.size(); i < size; i++) {
            ((RoomDatabase.Callback)ZeusTransformUtils.preCheckCast(mCallbacks.get(i), RoomDatabase.Callback.class, "jaldalix.plugin.common")).onOpen(db);
          }
        }
      }

      @Override
      public void validateMigration(SupportSQLiteDatabase _db) {
        if (PatchProxy.proxy(new Object[]{_db}, this, changeQuickRedirect, false, "c2998fb40b0fe24ab21c5e3e83cd0e26") != null) {
          return;
        }final SupportSQLiteDatabase db = (SupportSQLiteDatabase) ZeusTransformUtils.wrapperContextForParams(_db, SupportSQLiteDatabase.class, "jaldalix.plugin.common");
        // Each TableInfo.Column takes name, SQLite type, NOT NULL flag and position in the primary
        // key, with 0 meaning not part of it. For t_business, id is (INTEGER, true, 1) because it
        // is the sole key column; consume_type and bucket are nullable and unkeyed.
        final HashMap<String, TableInfo.Column> _columnsTBusiness = new HashMap<String, TableInfo.Column>(3);
        _columnsTBusiness.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsTBusiness.put("consume_type", new TableInfo.Column("consume_type", "INTEGER", false, 0));
        _columnsTBusiness.put("bucket", new TableInfo.Column("bucket", "INTEGER", false, 0));
        // No table declares foreign keys or indices, so empty sets are expected; adding either to
        // a CREATE statement requires adding it here too, or the equals check fails.
        final HashSet<TableInfo.ForeignKey> _foreignKeysTBusiness = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTBusiness = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTBusiness = new TableInfo("t_business", _columnsTBusiness, _foreignKeysTBusiness, _indicesTBusiness);
        // TableInfo.read inspects the live table; if the table is missing its column map comes
        // back empty and the comparison below fails.
        final TableInfo _existingTBusiness = TableInfo.read(db, "t_business");
        // TableInfo.equals compares name, columns, foreign keys and indices, so any drift in type,
        // nullability or key position aborts the open with an IllegalStateException that prints
        // both the expected and the found layout.
        if (! _infoTBusiness.equals(_existingTBusiness)) {
          throw new IllegalStateException("Migration didn't properly handle t_business(com.bytedance.sync.v2.presistence.table.Business).\n"
                  + " Expected:\n" + _infoTBusiness + "\n"
                  + " Found:\n" + _existingTBusiness);
        }
        // The initial capacity of 9 equals the number of columns put below; keep the two in step
        // when adding columns.
        final HashMap<String, TableInfo.Column> _columnsTReportSynclog = new HashMap<String, TableInfo.Column>(9);
        // id reports as NOT NULL even though the CREATE statement spells it INTEGER PRIMARY KEY
        // AUTOINCREMENT NOT NULL; its key position is 1.
        _columnsTReportSynclog.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsTReportSynclog.put("sync_id", new TableInfo.Column("sync_id", "TEXT", false, 0));
        _columnsTReportSynclog.put("business", new TableInfo.Column("business", "INTEGER", true, 0));
        _columnsTReportSynclog.put("did", new TableInfo.Column("did", "TEXT", false, 0));
        _columnsTReportSynclog.put("uid", new TableInfo.Column("uid", "TEXT", false, 0));
        _columnsTReportSynclog.put("bucket", new TableInfo.Column("bucket", "INTEGER", false, 0));
        _columnsTReportSynclog.put("cursor", new TableInfo.Column("cursor", "INTEGER", true, 0));
        _columnsTReportSynclog.put("data", new TableInfo.Column("data", "BLOB", false, 0));
        _columnsTReportSynclog.put("md5", new TableInfo.Column("md5", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTReportSynclog = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTReportSynclog = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTReportSynclog = new TableInfo("t_report_synclog", _columnsTReportSynclog, _foreignKeysTReportSynclog, _indicesTReportSynclog);
        final TableInfo _existingTReportSynclog = TableInfo.read(db, "t_report_synclog");
        if (! _infoTReportSynclog.equals(_existingTReportSynclog)) {
          throw new IllegalStateException("Migration didn't properly handle t_report_synclog(com.bytedance.sync.v2.presistence.table.UploadItem).\n"
                  + " Expected:\n" + _infoTReportSynclog + "\n"
                  + " Found:\n" + _existingTReportSynclog);
        }
        // sync_id is the single key column of t_sync_cursor, so it gets position 1; recv_cursor
        // and report_cursor are NOT NULL and must be marked true.
        final HashMap<String, TableInfo.Column> _columnsTSyncCursor = new HashMap<String, TableInfo.Column>(7);
        _columnsTSyncCursor.put("sync_id", new TableInfo.Column("sync_id", "TEXT", true, 1));
        _columnsTSyncCursor.put("did", new TableInfo.Column("did", "TEXT", false, 0));
        _columnsTSyncCursor.put("uid", new TableInfo.Column("uid", "TEXT", false, 0));
        _columnsTSyncCursor.put("topic_type", new TableInfo.Column("topic_type", "INTEGER", false, 0));
        _columnsTSyncCursor.put("bucket", new TableInfo.Column("bucket", "INTEGER", false, 0));
        _columnsTSyncCursor.put("recv_cursor", new TableInfo.Column("recv_cursor", "INTEGER", true, 0));
        _columnsTSyncCursor.put("report_cursor", new TableInfo.Column("report_cursor", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTSyncCursor = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTSyncCursor = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTSyncCursor = new TableInfo("t_sync_cursor", _columnsTSyncCursor, _foreignKeysTSyncCursor, _indicesTSyncCursor);
        final TableInfo _existingTSyncCursor = TableInfo.read(db, "t_sync_cursor");
        if (! _infoTSyncCursor.equals(_existingTSyncCursor)) {
          throw new IllegalStateException("Migration didn't properly handle t_sync_cursor(com.bytedance.sync.v2.presistence.table.SyncCursor).\n"
                  + " Expected:\n" + _infoTSyncCursor + "\n"
                  + " Found:\n" + _existingTSyncCursor);
        }
        // Worked case of a composite key: CREATE lists PRIMARY KEY(sync_id, sync_cursor), so
        // sync_id gets position 1 and sync_cursor position 2; swapping the order in either place
        // would make the check fail.
        final HashMap<String, TableInfo.Column> _columnsTSynclog = new HashMap<String, TableInfo.Column>(12);
        _columnsTSynclog.put("sync_id", new TableInfo.Column("sync_id", "TEXT", true, 1));
        _columnsTSynclog.put("did", new TableInfo.Column("did", "TEXT", false, 0));
        _columnsTSynclog.put("uid", new TableInfo.Column("uid", "TEXT", false, 0));
        _columnsTSynclog.put("sync_cursor", new TableInfo.Column("sync_cursor", "INTEGER", true, 2));
        _columnsTSynclog.put("data", new TableInfo.Column("data", "BLOB", false, 0));
        _columnsTSynclog.put("md5", new TableInfo.Column("md5", "TEXT", false, 0));
        _columnsTSynclog.put("business", new TableInfo.Column("business", "INTEGER", true, 0));
        _columnsTSynclog.put("consume_type", new TableInfo.Column("consume_type", "INTEGER", false, 0));
        _columnsTSynclog.put("data_type", new TableInfo.Column("data_type", "INTEGER", false, 0));
        _columnsTSynclog.put("publish_ts", new TableInfo.Column("publish_ts", "INTEGER", true, 0));
        _columnsTSynclog.put("receive_ts", new TableInfo.Column("receive_ts", "INTEGER", true, 0));
        _columnsTSynclog.put("bucket", new TableInfo.Column("bucket", "INTEGER", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTSynclog = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTSynclog = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTSynclog = new TableInfo("t_synclog", _columnsTSynclog, _foreignKeysTSynclog, _indicesTSynclog);
        final TableInfo _existingTSynclog = TableInfo.read(db, "t_synclog");
        if (! _infoTSynclog.equals(_existingTSynclog)) {
          throw new IllegalStateException("Migration didn't properly handle t_synclog(com.bytedance.sync.v2.presistence.table.SyncLog).\n"
                  + " Expected:\n" + _infoTSynclog + "\n"
                  + " Found:\n" + _existingTSynclog);
        }
        // t_snapshot is checked last; reaching the end of this method without an exception means
        // all five tables match.
        final HashMap<String, TableInfo.Column> _columnsTSnapshot = new HashMap<String, TableInfo.Column>(13);
        _columnsTSnapshot.put("sync_id", new TableInfo.Column("sync_id", "TEXT", true, 1));
        // business is the second key column after sync_id, matching PRIMARY KEY(sync_id,
        // business), hence position 2.
        _columnsTSnapshot.put("business", new TableInfo.Column("business", "INTEGER", true, 2));
        _columnsTSnapshot.put("uid", new TableInfo.Column("uid", "TEXT", false, 0));
        _columnsTSnapshot.put("did", new TableInfo.Column("did", "TEXT", false, 0));
        _columnsTSnapshot.put("cursor", new TableInfo.Column("cursor", "INTEGER", true, 0));
        _columnsTSnapshot.put("data", new TableInfo.Column("data", "BLOB", false, 0));
        _columnsTSnapshot.put("notified", new TableInfo.Column("notified", "INTEGER", true, 0));
        _columnsTSnapshot.put("bucket", new TableInfo.Column("bucket", "INTEGER", false, 0));
        _columnsTSnapshot.put("data_type", new TableInfo.Column("data_type", "INTEGER", false, 0));
        _columnsTSnapshot.put("publish_ts", new TableInfo.Column("publish_ts", "INTEGER", true, 0));
        _columnsTSnapshot.put("receive_ts", new TableInfo.Column("receive_ts", "INTEGER", true, 0));
        _columnsTSnapshot.put("consume_type", new TableInfo.Column("consume_type", "INTEGER", false, 0));
        _columnsTSnapshot.put("patch_cnt", new TableInfo.Column("patch_cnt", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTSnapshot = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTSnapshot = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTSnapshot = new TableInfo("t_snapshot", _columnsTSnapshot, _foreignKeysTSnapshot, _indicesTSnapshot);
        final TableInfo _existingTSnapshot = TableInfo.read(db, "t_snapshot");
        if (! _infoTSnapshot.equals(_existingTSnapshot)) {
          throw new IllegalStateException("Migration didn't properly handle t_snapshot(com.bytedance.sync.v2.presistence.table.Snapshot).\n"
                  + " Expected:\n" + _infoTSnapshot + "\n"
                  + " Found:\n" + _existingTSnapshot);
        }
      }
    }, "fe7d14062110ddc890ad361742136953", "de1ce5ebe32ac4fdd8d12bf5e610d00b");
    // The helper is built from the caller's configuration; the database file name comes from
    // configuration.name, and a null name gives an in-memory database under
    // SupportSQLiteOpenHelper.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory decides the concrete SQLite implementation; the callback above drives creation,
    // upgrade checks and open handling.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    // A non-null proxy result replaces the tracker; otherwise change notifications cover exactly
    // the five listed tables.
    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "b087a7c729ead13056c64794776036b3");
    if (proxyResult != null) {
      return (InvalidationTracker)proxyResult.result;
    } else {
      // A table left out of this list would never notify observers when written, so the list must
      // match the tables created in createAllTables.
      return new InvalidationTracker(this, "t_business","t_report_synclog","t_sync_cursor","t_synclog","t_snapshot");
    }
  }

  @Override
  public void clearAllTables() {
    // An early return on a proxy result skips the main-thread check and all deletes.
    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "35dee6dd4b939241235fd5f0a203143c") != null) {
      return;
    }super.assertNotMainThread();
    // assertNotMainThread runs before this line, so calling clearAllTables on the main thread
    // throws unless the database allows main-thread queries.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All five deletes share one transaction: they commit together, or, if any throws,
      // endTransaction rolls all of them back.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `t_business`");
      _db.execSQL("DELETE FROM `t_report_synclog`");
      _db.execSQL("DELETE FROM `t_sync_cursor`");
      _db.execSQL("DELETE FROM `t_synclog`");
      _db.execSQL("DELETE FROM `t_snapshot`");
      // Marked successful only after the last DELETE, so a failure in any statement leaves every
      // table as it was.
      super.setTransactionSuccessful();
    } finally {
      // The finally block runs even after a failed delete, so the checkpoint and VACUUM below are
      // attempted in both cases.
      super.endTransaction();
      // The checkpoint copies the write-ahead log back into the main file; close() releases the
      // cursor that query returns.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction, so it runs only when no outer transaction is
      // still open on this connection.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public UploadDao uploadDao() {
    // The three getters share one pattern: proxy result first, then an unlocked read of the
    // volatile field, then a second null check under the database's own lock so that only one DAO
    // instance is ever created.
    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "369515afd14b869ba933c2d13646fe18");
    if (proxyResult != null) {
      return (UploadDao)proxyResult.result;
    } else if (businessDao != null) {
      return businessDao;
    }
    // Locking on this means the three getters contend on the same monitor, but only until each DAO
    // exists.
    synchronized(this) {
      if(businessDao == null) {
        businessDao = new UploadDao_Impl(this);
      }
      return businessDao;
    }
  }

  @Override
  public SyncCursorDao syncDao() {
    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "ce37e924cd1ff5b98edd797a62babf24");
    if (proxyResult != null) {
      return (SyncCursorDao)proxyResult.result;
    } else if (syncCursorDao != null) {
      return syncCursorDao;
    }
    synchronized(this) {
      if(syncCursorDao == null) {
        // Each DAO receives this database and is created at most once per AppDatabase_Impl
        // instance.
        syncCursorDao = new SyncCursorDao_Impl(this);
      }
      return syncCursorDao;
    }
  }

  @Override
  public SyncLogDao logDao() {
    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "5c85bb3650e00933aa613399fe936d31");
    if (proxyResult != null) {
      return (SyncLogDao)proxyResult.result;
    } else if (syncLogDao != null) {
      return syncLogDao;
    }
    synchronized(this) {
      // Same double-checked pattern as uploadDao(); after the first call the synchronized block is
      // reached only if the volatile field is still null.
      if(syncLogDao == null) {
        syncLogDao = new SyncLogDao_Impl(this);
      }
      return syncLogDao;
    }
  }
}
