/*
 * Each abstract method returns one DAO, for upload rows, cursor rows or log rows; callers obtain
 * them from a built database instance.
 */
package com.bytedance.sync.v2.presistence;

import android.arch.persistence.room.RoomDatabase;

import jaldalix.common.plugin.SyncCursorDao;
import jaldalix.common.plugin.SyncLogDao;
import jaldalix.common.plugin.UploadDao;

/**
 * The v2 store's database ("bd_sync_sdk_v2.db"); AppDatabase_Impl creates its tables and DAOs.
 */
public abstract class AppDatabase extends RoomDatabase {
    public abstract UploadDao uploadDao();

    public abstract SyncCursorDao syncDao();

    public abstract SyncLogDao logDao();
}
