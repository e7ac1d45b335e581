// Stand-in for the network library's per-app config: no Chromium engine is open here; request errors
// are logged.
package com.bytedance.ttnet.config;

import android.content.Context;
import android.util.Log;

public final class AppConfig {
    private static final AppConfig INSTANCE = new AppConfig();

    private AppConfig() {
    }

    public static AppConfig getInstance(Context context) {
        return INSTANCE;
    }

    public boolean isChromiumOpen() {
        return false;
    }

    public void onRequestErr(String url) {
        Log.w("AppConfig", "request error: " + url);
    }
}
