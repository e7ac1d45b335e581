// Stand-in for the host SDK's app info helper: the app's label.
package com.bytedance.ttgame.tob.common.host.framework.util;

import android.content.Context;

public final class AppInfoUtil {
    private AppInfoUtil() {
    }

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}
