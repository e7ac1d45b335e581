/*
 * Room database declaration that gives access to four DAOs, for snapshots, sync records, business
 * data and upload sync logs; Room generates the concrete implementation.
 */
package com.bytedance.sync.persistence;

import android.arch.persistence.room.RoomDatabase;

import jaldalix.common.plugin.BusinessDao;
import jaldalix.common.plugin.SyncDao;
import jaldalix.common.plugin.UploadSyncLogDao;
import jaldalix.common.plugin.SnapshotDao;

public abstract class AppDatabase extends RoomDatabase {
    public abstract SnapshotDao getSnapshotDao();

    public abstract SyncDao getSyncDao();

    public abstract BusinessDao getBusinessDao();

    public abstract UploadSyncLogDao getUploadSyncLogDao();
}
