/*
 * Thin wrappers over android.util.Log; debug and error are aliases of d and e, so both naming
 * styles write the same lines.
 */
package jaldalix.common.plugin;

import android.util.Log;

/**
 * Static log helper of the sync SDK; every line goes to logcat under one tag.
 */
public final class LogUtils {
    private static final String TAG = "SyncSDK";

    private LogUtils() {
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void debug(String msg) {
        d(msg);
    }

    public static void error(String msg) {
        e(msg);
    }
}
