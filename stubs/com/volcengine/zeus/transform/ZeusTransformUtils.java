// Stand-in for the plug-in framework's class-loader bridge. The plug-in runs in the host's own class
// loader here, so every call hands back its argument unchanged (callers compare by identity).
package com.volcengine.zeus.transform;

import android.content.Context;

public final class ZeusTransformUtils {
    private ZeusTransformUtils() {
    }

    public static Object wrapperContextForParams(Object value, Class<?> type, String pluginId) {
        return value;
    }

    public static Context wrapperContext(Context context, String pluginId) {
        return context;
    }

    public static Object preCheckCast(Object value, Class<?> type, String pluginId) {
        return value;
    }

    public static boolean instanceOf(Object value, Class<?> type) {
        return type.isInstance(value);
    }

    public static Class forName(String name, String pluginId) throws ClassNotFoundException {
        return Class.forName(name);
    }
}
