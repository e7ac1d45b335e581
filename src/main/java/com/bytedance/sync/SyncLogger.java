package com.bytedance.sync;

import android.util.Log;

/**
 * Monitor of the sync SDK: records what went wrong where; no caller reads a value back.
 */
public class SyncLogger {
    private static final String TAG = "SyncMonitor";
    private static final SyncLogger INSTANCE = new SyncLogger();

    public static SyncLogger getInstance() {
        return INSTANCE;
    }

    /**
     * Records a failure that the code treats as impossible or unexpected.
     */
    public void ensureNotReachHere(Throwable t, String msg) {
        Log.e(TAG, msg, t);
    }
}
