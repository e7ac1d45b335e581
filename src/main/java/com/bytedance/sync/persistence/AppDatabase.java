package com.bytedance.sync.persistence;

import android.arch.persistence.room.RoomDatabase;

import jaldalix.common.plugin.CompensateDao;
import jaldalix.common.plugin.ConfigDao;
import jaldalix.common.plugin.CursorDao;
import jaldalix.common.plugin.MessageDao;

/**
 * Room generates the concrete subclass, and each getter returns one of its four DAOs.
 */
public abstract class AppDatabase extends RoomDatabase {
    public abstract MessageDao getMessageDao();

    public abstract ConfigDao getConfigDao();

    public abstract CompensateDao getCompensateDao();

    public abstract CursorDao getCursorDao();
}
