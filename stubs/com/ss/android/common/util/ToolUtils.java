// Stand-in for the common utility library's ROM check: MIUI sets its version property.
package com.ss.android.common.util;

import android.os.SystemProperties;
import android.text.TextUtils;

public final class ToolUtils {
    private ToolUtils() {
    }

    public static boolean isMiui() {
        return !TextUtils.isEmpty(SystemProperties.get("ro.miui.ui.version.name"));
    }
}
