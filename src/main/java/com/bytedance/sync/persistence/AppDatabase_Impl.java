/*
 * Implements the Room database for five sync tables: it builds the open helper whose delegate
 * creates, drops and validates the schema, registers the same tables with the invalidation
 * tracker, empties them in clearAllTables, and hands out one lazily built DAO of each kind. Room
 * drives the delegate: createAllTables when the file is first created, validateMigration after a
 * migration, and onOpen on every open, which stores the connection in mDatabase and starts
 * invalidation tracking before user callbacks run. The table names recur in createAllTables,
 * dropAllTables, validateMigration, createInvalidationTracker and clearAllTables, so a schema
 * change must touch each of them and the identity hash together. Every method here first calls
 * PatchProxy.proxy and, when that returns non-null, returns at once, with the proxied result where
 * the method has one.
 */
package com.bytedance.sync.persistence;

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

import jaldalix.common.plugin.BusinessDao;
import jaldalix.common.plugin.BusinessDaoImpl;
import jaldalix.common.plugin.SyncDao;
import jaldalix.common.plugin.SyncDaoImpl;
import jaldalix.common.plugin.UploadSyncLogDao;
import jaldalix.common.plugin.UploadSyncLogDaoImpl;
import jaldalix.common.plugin.SnapshotDao;
import jaldalix.common.plugin.SnapshotDaoImpl;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Adds no state to AppDatabase besides changeQuickRedirect and the four volatile DAO fields.
 */
public class AppDatabase_Impl extends AppDatabase {
    /**
     * Passed to every PatchProxy.proxy call in this class; the anonymous delegate declares its own
     * field of the same name, which shadows this one inside the delegate.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Each DAO field stays null until its getter first reaches the build step; volatile makes a
     * fully built instance visible to threads that read it on the unlocked fast path.
     */
    private volatile BusinessDao businessDao;
    private volatile SnapshotDao snapshotDao;
    /**
     * Holds the instance returned by getSyncDao.
     */
    private volatile SyncDao syncLogDao;
    private volatile UploadSyncLogDao uploadDao;

    @Override // android.arch.persistence.room.RoomDatabase
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration databaseConfiguration) {
        // The string argument differs per method; the call comes before any work, so a non-null
        // result replaces the whole body, including building the open helper.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{databaseConfiguration}, this, changeQuickRedirect, false, "7b5e59d30279aba742baf9033e35e8bc");
        if (proxy != null) {
            return (SupportSQLiteOpenHelper) proxy.result;
        }
        // The 1 is the schema version handed to the delegate; RoomOpenHelper also receives two
        // hash strings after the delegate, the first being the same text createAllTables writes
        // into room_master_table, so Room can compare the stored schema with this code on open.
        RoomOpenHelper roomOpenHelper = new RoomOpenHelper(databaseConfiguration, new RoomOpenHelper.Delegate(1) {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override // android.arch.persistence.room.RoomOpenHelper.Delegate
            public void createAllTables(SupportSQLiteDatabase supportSQLiteDatabase) {
                PatchProxyResult proxy2 = PatchProxy.proxy(new Object[]{supportSQLiteDatabase}, this, changeQuickRedirect, false, "1ac896da719ac3b8d265c6a30c3fca42");
                if (proxy2 != null) {
                    return;
                }
                // All SQL below runs on the object returned by wrapperContextForParams, not on the
                // raw parameter.
                SupportSQLiteDatabase supportSQLiteDatabase2 = (SupportSQLiteDatabase) ZeusTransformUtils.wrapperContextForParams(supportSQLiteDatabase, SupportSQLiteDatabase.class, "jaldalix.plugin.common");
                // IF NOT EXISTS lets this run against a file that already holds some of the tables
                // without failing; each column, its type, NOT NULL flag and key order must match
                // what validateMigration expects.
                supportSQLiteDatabase2.execSQL("CREATE TABLE IF NOT EXISTS `t_business` (`business_id` INTEGER NOT NULL, `bucket` INTEGER, `consume_type` INTEGER, PRIMARY KEY(`business_id`))");
                // Composite key: one snapshot row per (sync_id, business_id) pair, matching key
                // positions 1 and 2 in validateMigration.
                supportSQLiteDatabase2.execSQL("CREATE TABLE IF NOT EXISTS `t_snapshot` (`sync_id` INTEGER NOT NULL, `business_id` INTEGER NOT NULL, `user_id` TEXT, `did` TEXT, `sync_cursor` INTEGER NOT NULL, `data` BLOB, `notified` INTEGER NOT NULL, `bucket` INTEGER, `data_type` INTEGER, `ts` INTEGER NOT NULL, PRIMARY KEY(`sync_id`, `business_id`))");
                // Keyed on (sync_id, sync_cursor), so a second log with the same sync id and
                // cursor conflicts with the first.
                supportSQLiteDatabase2.execSQL("CREATE TABLE IF NOT EXISTS `t_synclog` (`sync_id` INTEGER NOT NULL, `sync_cursor` INTEGER NOT NULL, `bucket` INTEGER, `user_id` TEXT, `did` TEXT, `business` INTEGER NOT NULL, `data` BLOB, `md5` TEXT, `consume_type` INTEGER, `status` INTEGER, `data_type` INTEGER, `ts` INTEGER NOT NULL, PRIMARY KEY(`sync_id`, `sync_cursor`))");
                supportSQLiteDatabase2.execSQL("CREATE TABLE IF NOT EXISTS `t_cursor` (`sync_id` INTEGER NOT NULL, `bucket` INTEGER, `did` TEXT, `uid` TEXT, `server_cursor` INTEGER NOT NULL, `client_cursor` INTEGER NOT NULL, `report_cursor` INTEGER NOT NULL, PRIMARY KEY(`sync_id`))");
                // The only table with an AUTOINCREMENT id; every other table takes its key from
                // inserted values.
                supportSQLiteDatabase2.execSQL("CREATE TABLE IF NOT EXISTS `t_upload_synclog` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `business_id` INTEGER NOT NULL, `sync_id` INTEGER NOT NULL, `cursor` INTEGER NOT NULL, `data` BLOB, `did` TEXT, `uid` TEXT, `bucket` INTEGER)");
                supportSQLiteDatabase2.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE on a fixed id keeps a single row, so running creation again
                // overwrites the stored hash instead of adding a row.
                supportSQLiteDatabase2.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"c9a3517b89cec458f6a2dd46eec677ae\")");
            }

            @Override // android.arch.persistence.room.RoomOpenHelper.Delegate
            public void dropAllTables(SupportSQLiteDatabase supportSQLiteDatabase) {
                PatchProxyResult proxy2 = PatchProxy.proxy(new Object[]{supportSQLiteDatabase}, this, changeQuickRedirect, false, "a7c2ae2eef10ec5ee59cd5ed34189ce1");
                if (proxy2 != null) {
                    return;
                }
                SupportSQLiteDatabase supportSQLiteDatabase2 = (SupportSQLiteDatabase) ZeusTransformUtils.wrapperContextForParams(supportSQLiteDatabase, SupportSQLiteDatabase.class, "jaldalix.plugin.common");
                // Drops only the five entity tables; room_master_table stays, and a later
                // createAllTables overwrites its row.
                supportSQLiteDatabase2.execSQL("DROP TABLE IF EXISTS `t_business`");
                supportSQLiteDatabase2.execSQL("DROP TABLE IF EXISTS `t_snapshot`");
                supportSQLiteDatabase2.execSQL("DROP TABLE IF EXISTS `t_synclog`");
                supportSQLiteDatabase2.execSQL("DROP TABLE IF EXISTS `t_cursor`");
                supportSQLiteDatabase2.execSQL("DROP TABLE IF EXISTS `t_upload_synclog`");
            }

            @Override // android.arch.persistence.room.RoomOpenHelper.Delegate
            public void onCreate(SupportSQLiteDatabase supportSQLiteDatabase) {
                if (PatchProxy.proxy(new Object[]{supportSQLiteDatabase}, this, changeQuickRedirect, false, "77daafae116e33abe76e157f27cf36e9") != null) {
                    return;
                }
                SupportSQLiteDatabase supportSQLiteDatabase2 = (SupportSQLiteDatabase) ZeusTransformUtils.wrapperContextForParams(supportSQLiteDatabase, SupportSQLiteDatabase.class, "jaldalix.plugin.common");
                // Does nothing when mCallbacks is null; size is read once before the loop, and
                // each entry goes through preCheckCast before its onCreate receives the wrapped
                // database.
                if (AppDatabase_Impl.this.mCallbacks != null) {
                    int size = AppDatabase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        ((RoomDatabase.Callback) ZeusTransformUtils.preCheckCast(AppDatabase_Impl.this.mCallbacks.get(i), RoomDatabase.Callback.class, "jaldalix.plugin.common")).onCreate(supportSQLiteDatabase2);
                    }
                }
            }

            @Override // android.arch.persistence.room.RoomOpenHelper.Delegate
            public void onOpen(SupportSQLiteDatabase supportSQLiteDatabase) {
                if (PatchProxy.proxy(new Object[]{supportSQLiteDatabase}, this, changeQuickRedirect, false, "967db3700e21eb3ea3a614911adec7c7") != null) {
                    return;
                }
                SupportSQLiteDatabase supportSQLiteDatabase2 = (SupportSQLiteDatabase) ZeusTransformUtils.wrapperContextForParams(supportSQLiteDatabase, SupportSQLiteDatabase.class, "jaldalix.plugin.common");
                // mDatabase and the invalidation tracker are both set before any onOpen callback
                // runs, so a callback already sees them; each receives its own
                // wrapperContextForParams result rather than supportSQLiteDatabase2 itself.
                AppDatabase_Impl.this.mDatabase = (SupportSQLiteDatabase) ZeusTransformUtils.wrapperContextForParams(supportSQLiteDatabase2, SupportSQLiteDatabase.class, "jaldalix.plugin.common");
                AppDatabase_Impl.this.internalInitInvalidationTracker((SupportSQLiteDatabase) ZeusTransformUtils.wrapperContextForParams(supportSQLiteDatabase2, SupportSQLiteDatabase.class, "jaldalix.plugin.common"));
                if (AppDatabase_Impl.this.mCallbacks != null) {
                    int size = AppDatabase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        ((RoomDatabase.Callback) ZeusTransformUtils.preCheckCast(AppDatabase_Impl.this.mCallbacks.get(i), RoomDatabase.Callback.class, "jaldalix.plugin.common")).onOpen(supportSQLiteDatabase2);
                    }
                }
            }

            @Override // android.arch.persistence.room.RoomOpenHelper.Delegate
            public void validateMigration(SupportSQLiteDatabase supportSQLiteDatabase) {
                if (PatchProxy.proxy(new Object[]{supportSQLiteDatabase}, this, changeQuickRedirect, false, "467277001a3b29ff0a8623d3a5a928e9") != null) {
                    return;
                }
                SupportSQLiteDatabase supportSQLiteDatabase2 = (SupportSQLiteDatabase) ZeusTransformUtils.wrapperContextForParams(supportSQLiteDatabase, SupportSQLiteDatabase.class, "jaldalix.plugin.common");
                // Each table's expected shape is built from TableInfo.Column(name, type, notNull,
                // primaryKeyPosition) and compared with TableInfo.read of the live file; position
                // 0 means the column is outside the key. Tables are checked in creation order and
                // the first mismatch throws, so later tables are not inspected.
                HashMap hashMap = new HashMap(3);
                hashMap.put("business_id", new TableInfo.Column("business_id", "INTEGER", true, 1));
                hashMap.put("bucket", new TableInfo.Column("bucket", "INTEGER", false, 0));
                hashMap.put("consume_type", new TableInfo.Column("consume_type", "INTEGER", false, 0));
                // The two empty sets are the expected foreign keys and indices for this table.
                TableInfo tableInfo = new TableInfo("t_business", hashMap, new HashSet(0), new HashSet(0));
                TableInfo read = TableInfo.read(supportSQLiteDatabase2, "t_business");
                // Nested chain: on a match it moves on to the next table; the throw for this table
                // sits at the end of the method.
                if (tableInfo.equals(read)) {
                    HashMap hashMap2 = new HashMap(10);
                    hashMap2.put("sync_id", new TableInfo.Column("sync_id", "INTEGER", true, 1));
                    // Position 2 makes business_id the second key column after sync_id, matching
                    // PRIMARY KEY(`sync_id`, `business_id`); swapping the positions would make
                    // this check fail against the created table.
                    hashMap2.put("business_id", new TableInfo.Column("business_id", "INTEGER", true, 2));
                    hashMap2.put("user_id", new TableInfo.Column("user_id", "TEXT", false, 0));
                    hashMap2.put("did", new TableInfo.Column("did", "TEXT", false, 0));
                    hashMap2.put("sync_cursor", new TableInfo.Column("sync_cursor", "INTEGER", true, 0));
                    hashMap2.put("data", new TableInfo.Column("data", "BLOB", false, 0));
                    hashMap2.put("notified", new TableInfo.Column("notified", "INTEGER", true, 0));
                    hashMap2.put("bucket", new TableInfo.Column("bucket", "INTEGER", false, 0));
                    hashMap2.put("data_type", new TableInfo.Column("data_type", "INTEGER", false, 0));
                    hashMap2.put("ts", new TableInfo.Column("ts", "INTEGER", true, 0));
                    TableInfo tableInfo2 = new TableInfo("t_snapshot", hashMap2, new HashSet(0), new HashSet(0));
                    TableInfo read2 = TableInfo.read(supportSQLiteDatabase2, "t_snapshot");
                    if (tableInfo2.equals(read2)) {
                        HashMap hashMap3 = new HashMap(12);
                        hashMap3.put("sync_id", new TableInfo.Column("sync_id", "INTEGER", true, 1));
                        // sync_cursor at position 2 mirrors the (sync_id, sync_cursor) key of
                        // t_synclog.
                        hashMap3.put("sync_cursor", new TableInfo.Column("sync_cursor", "INTEGER", true, 2));
                        hashMap3.put("bucket", new TableInfo.Column("bucket", "INTEGER", false, 0));
                        hashMap3.put("user_id", new TableInfo.Column("user_id", "TEXT", false, 0));
                        hashMap3.put("did", new TableInfo.Column("did", "TEXT", false, 0));
                        hashMap3.put("business", new TableInfo.Column("business", "INTEGER", true, 0));
                        hashMap3.put("data", new TableInfo.Column("data", "BLOB", false, 0));
                        hashMap3.put("md5", new TableInfo.Column("md5", "TEXT", false, 0));
                        hashMap3.put("consume_type", new TableInfo.Column("consume_type", "INTEGER", false, 0));
                        hashMap3.put("status", new TableInfo.Column("status", "INTEGER", false, 0));
                        hashMap3.put("data_type", new TableInfo.Column("data_type", "INTEGER", false, 0));
                        hashMap3.put("ts", new TableInfo.Column("ts", "INTEGER", true, 0));
                        TableInfo tableInfo3 = new TableInfo("t_synclog", hashMap3, new HashSet(0), new HashSet(0));
                        TableInfo read3 = TableInfo.read(supportSQLiteDatabase2, "t_synclog");
                        if (tableInfo3.equals(read3)) {
                            HashMap hashMap4 = new HashMap(7);
                            hashMap4.put("sync_id", new TableInfo.Column("sync_id", "INTEGER", true, 1));
                            hashMap4.put("bucket", new TableInfo.Column("bucket", "INTEGER", false, 0));
                            hashMap4.put("did", new TableInfo.Column("did", "TEXT", false, 0));
                            hashMap4.put("uid", new TableInfo.Column("uid", "TEXT", false, 0));
                            hashMap4.put("server_cursor", new TableInfo.Column("server_cursor", "INTEGER", true, 0));
                            hashMap4.put("client_cursor", new TableInfo.Column("client_cursor", "INTEGER", true, 0));
                            hashMap4.put("report_cursor", new TableInfo.Column("report_cursor", "INTEGER", true, 0));
                            TableInfo tableInfo4 = new TableInfo("t_cursor", hashMap4, new HashSet(0), new HashSet(0));
                            TableInfo read4 = TableInfo.read(supportSQLiteDatabase2, "t_cursor");
                            if (tableInfo4.equals(read4)) {
                                HashMap hashMap5 = new HashMap(8);
                                // id is checked only as a NOT NULL INTEGER at key position 1;
                                // Column carries no AUTOINCREMENT flag, so that keyword is not
                                // compared.
                                hashMap5.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                                hashMap5.put("business_id", new TableInfo.Column("business_id", "INTEGER", true, 0));
                                hashMap5.put("sync_id", new TableInfo.Column("sync_id", "INTEGER", true, 0));
                                hashMap5.put("cursor", new TableInfo.Column("cursor", "INTEGER", true, 0));
                                hashMap5.put("data", new TableInfo.Column("data", "BLOB", false, 0));
                                hashMap5.put("did", new TableInfo.Column("did", "TEXT", false, 0));
                                hashMap5.put("uid", new TableInfo.Column("uid", "TEXT", false, 0));
                                hashMap5.put("bucket", new TableInfo.Column("bucket", "INTEGER", false, 0));
                                TableInfo tableInfo5 = new TableInfo("t_upload_synclog", hashMap5, new HashSet(0), new HashSet(0));
                                TableInfo read5 = TableInfo.read(supportSQLiteDatabase2, "t_upload_synclog");
                                if (!tableInfo5.equals(read5)) {
                                    // The message prints the expected and the found TableInfo, so
                                    // the differing column can be read straight off the exception.
                                    throw new IllegalStateException("Migration didn't properly handle t_upload_synclog(com.bytedance.sync.persistence.upload.UploadItem).\n Expected:\n" + tableInfo5 + "\n Found:\n" + read5);
                                }
                                // Reached only after all five tables matched.
                                return;
                            }
                            throw new IllegalStateException("Migration didn't properly handle t_cursor(com.bytedance.sync.persistence.intermediate.AckLog).\n Expected:\n" + tableInfo4 + "\n Found:\n" + read4);
                        }
                        throw new IllegalStateException("Migration didn't properly handle t_synclog(com.bytedance.sync.persistence.intermediate.SyncLog).\n Expected:\n" + tableInfo3 + "\n Found:\n" + read3);
                    }
                    throw new IllegalStateException("Migration didn't properly handle t_snapshot(com.bytedance.sync.persistence.snapshot.Snapshot).\n Expected:\n" + tableInfo2 + "\n Found:\n" + read2);
                }
                throw new IllegalStateException("Migration didn't properly handle t_business(com.bytedance.sync.persistence.business.BusinessDB).\n Expected:\n" + tableInfo + "\n Found:\n" + read);
            }
        }, "c9a3517b89cec458f6a2dd46eec677ae", "d0d16a8dc81a410cdce8cde480ec408f");
        // The SQLite helper takes its context and name from the configuration and roomOpenHelper
        // as its callback, so the helper the factory creates routes create, upgrade and open
        // events into the delegate above.
        SupportSQLiteOpenHelper.Configuration.Builder builder = SupportSQLiteOpenHelper.Configuration.builder(databaseConfiguration.context);
        builder.name(databaseConfiguration.name);
        return databaseConfiguration.sqliteOpenHelperFactory.create(builder.callback(roomOpenHelper).build());
    }

    @Override // android.arch.persistence.room.RoomDatabase
    public InvalidationTracker createInvalidationTracker() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "311874f0cc3885b1337a2a6da5988e03");
        // The tracker watches the same five tables created above; a table left out here would not
        // notify observers when it changes.
        return proxy != null ? (InvalidationTracker) proxy.result : new InvalidationTracker(this, "t_business", "t_snapshot", "t_synclog", "t_cursor", "t_upload_synclog");
    }

    @Override // android.arch.persistence.room.RoomDatabase
    public void clearAllTables() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "eb7522789940cc1a8de7809147b8ebf6") != null) {
            return;
        }
        // Refuses to run on the main thread before any disk work starts.
        super.assertNotMainThread();
        SupportSQLiteDatabase writableDatabase = super.getOpenHelper().getWritableDatabase();
        try {
            // All five deletes share one transaction: if any of them throws,
            // setTransactionSuccessful is skipped and endTransaction rolls every delete back.
            super.beginTransaction();
            writableDatabase.execSQL("DELETE FROM `t_business`");
            writableDatabase.execSQL("DELETE FROM `t_snapshot`");
            writableDatabase.execSQL("DELETE FROM `t_synclog`");
            writableDatabase.execSQL("DELETE FROM `t_cursor`");
            writableDatabase.execSQL("DELETE FROM `t_upload_synclog`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            writableDatabase.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM cannot run inside a transaction, so it is skipped while an outer one is still
            // open, for example when clearAllTables was called inside another transaction and
            // endTransaction only closed the nested level.
            if (!writableDatabase.inTransaction()) {
                writableDatabase.execSQL("VACUUM");
            }
        }
    }

    /**
     * Double-checked locking: the unlocked read is the fast path, and the locked re-check ensures
     * only one BusinessDaoImpl is built per database.
     */
    @Override // com.bytedance.sync.persistence.AppDatabase
    public BusinessDao getBusinessDao() {
        // A non-null proxy result is returned without touching businessDao, which stays null until
        // a call gets past this check.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "b534c908dd024f7b2a715a77464c5577");
        if (proxy != null) {
            return (BusinessDao) proxy.result;
        }
        if (this.businessDao != null) {
            return this.businessDao;
        }
        synchronized (this) {
            if (this.businessDao == null) {
                // The DAO is built with this database, so every instance handed out is tied to
                // this AppDatabase_Impl.
                this.businessDao = new BusinessDaoImpl(this);
            }
        }
        return this.businessDao;
    }

    /**
     * Same lazy single-instance pattern as getBusinessDao, here for SnapshotDaoImpl.
     */
    @Override // com.bytedance.sync.persistence.AppDatabase
    public SnapshotDao getSnapshotDao() {
        // As in getBusinessDao, a non-null proxy result bypasses the cache and leaves snapshotDao
        // unset.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "dcc6628c8b449984cb1d09264bcb5ab7");
        if (proxy != null) {
            return (SnapshotDao) proxy.result;
        }
        if (this.snapshotDao != null) {
            return this.snapshotDao;
        }
        synchronized (this) {
            if (this.snapshotDao == null) {
                this.snapshotDao = new SnapshotDaoImpl(this);
            }
        }
        return this.snapshotDao;
    }

    /**
     * Same lazy single-instance pattern, here for SyncDaoImpl.
     */
    @Override // com.bytedance.sync.persistence.AppDatabase
    public SyncDao getSyncDao() {
        // A non-null proxy result is returned without touching syncLogDao.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "c2c3564d2899db95a9ddd851a0ab2aa1");
        if (proxy != null) {
            return (SyncDao) proxy.result;
        }
        if (this.syncLogDao != null) {
            return this.syncLogDao;
        }
        synchronized (this) {
            if (this.syncLogDao == null) {
                this.syncLogDao = new SyncDaoImpl(this);
            }
        }
        return this.syncLogDao;
    }

    /**
     * Same lazy single-instance pattern, here for UploadSyncLogDaoImpl.
     */
    @Override // com.bytedance.sync.persistence.AppDatabase
    public UploadSyncLogDao getUploadSyncLogDao() {
        // A non-null proxy result is returned without touching uploadDao.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "7b6ac3c7ca925eead8b96d2e6d6b2e96");
        if (proxy != null) {
            return (UploadSyncLogDao) proxy.result;
        }
        if (this.uploadDao != null) {
            return this.uploadDao;
        }
        synchronized (this) {
            if (this.uploadDao == null) {
                this.uploadDao = new UploadSyncLogDaoImpl(this);
            }
        }
        return this.uploadDao;
    }
}
