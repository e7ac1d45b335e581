// Stand-in for the closed SDK's debug logger (com.bytedance.common.utility.Logger): writes to logcat.
package com.bytedance.common.utility;

import android.util.Log;

public final class Logger {
    private Logger() {
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }
}
