/*
 * Two static hooks: keepAlive writes one debug line and ignores its context, and monitorException
 * passes the throwable and message to SyncLogger.ensureNotReachHere.
 */
package com.bytedance.sync;

import android.content.Context;

import jaldalix.common.plugin.LogUtils;

/**
 * Periodic keep-alive of the sync service and the monitor's exception hook.
 */
public class Keepalive {
    /**
     * Runs two minutes after each start; the WebSocket channel reconnects by itself, so this only
     * records that the service is alive.
     */
    public static void keepAlive(Context context) {
        LogUtils.d("sync service alive");
    }

    public static void monitorException(Throwable t, String msg) {
        SyncLogger.getInstance().ensureNotReachHere(t, msg);
    }
}
