package com.bytedance.ttgame.tob.common;

import android.content.Context;

import com.volcengine.zeus.ZeusApplication;

import static com.volcengine.zeus.transform.ZeusTransformUtils.wrapperContextForParams;

public class PluginApplication extends ZeusApplication {


    @Override
    public void attachBaseContext(Context base) {
        // Wraps the base context with the plugin name "jaldalix.plugin.common" before the superclass
        // attaches it.
        super.attachBaseContext((Context) wrapperContextForParams(base, Context.class, "jaldalix.plugin.common"));
    }

    // Placeholder, never called.
    private static void logDebug(String tag, String... messages) {
        throw new RuntimeException("stub");
    }
}
