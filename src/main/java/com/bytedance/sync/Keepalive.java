package com.bytedance.sync;

public class Keepalive {
    public static void monitorException(Throwable t, String msg) {
        SyncLogger.getInstance().ensureNotReachHere(t, msg);
    }
}
