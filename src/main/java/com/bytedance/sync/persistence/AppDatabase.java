package com.bytedance.sync.persistence;

import android.arch.persistence.room.RoomDatabase;

import jaldalix.common.plugin.BusinessDao;
import jaldalix.common.plugin.SyncDao;
import jaldalix.common.plugin.UploadSyncLogDao;
import jaldalix.common.plugin.SnapshotDao;

/**
 * Room generates the concrete subclass, and each getter returns one of its four DAOs.
 */
public abstract class AppDatabase extends RoomDatabase {
    public abstract SnapshotDao getMessageDao();

    public abstract SyncDao getConfigDao();

    public abstract BusinessDao getCompensateDao();

    public abstract UploadSyncLogDao getCursorDao();
}
