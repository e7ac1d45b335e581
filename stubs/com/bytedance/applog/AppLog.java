// Stand-in for the analytics SDK's AppLog: init registers the device (a new random device id, session
// and install ids), and AppLog adds its common params to URLs and maps and keeps the external A/B version.
package com.bytedance.applog;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public final class AppLog {
    private static volatile InitConfig initConfig;
    private static volatile String did;
    private static volatile String ssid;
    private static volatile String openUdid;
    private static volatile String udid;
    private static volatile String externalAbVersion;

    private AppLog() {
    }

    public static synchronized void init(Context context, InitConfig config) {
        initConfig = config;
        if (did == null) {
            did = String.valueOf(new SecureRandom().nextLong() & Long.MAX_VALUE);
            ssid = UUID.randomUUID().toString();
            openUdid = Long.toHexString(new SecureRandom().nextLong());
            udid = UUID.randomUUID().toString();
        }
    }

    public static String getDid() {
        return did;
    }

    public static String getSsid() {
        return ssid;
    }

    public static String getOpenUdid() {
        return openUdid;
    }

    public static String getUdid() {
        return udid;
    }

    public static String getAid() {
        return initConfig == null ? null : initConfig.getAid();
    }

    public static InitConfig getInitConfig() {
        return initConfig;
    }

    public static void setExternalAbVersion(String version) {
        externalAbVersion = version;
    }

    public static String getExternalAbVersion() {
        return externalAbVersion;
    }

    /** The URL with AppLog's common params appended when asked for; unchanged before init. */
    public static String addNetCommonParams(Context context, String url, boolean withCommonParams, Level level) {
        if (!withCommonParams || initConfig == null) {
            return url;
        }
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> e : commonParams().entrySet()) {
            builder.appendQueryParameter(e.getKey(), e.getValue());
        }
        return builder.build().toString();
    }

    public static void putCommonParams(Context context, Map<String, String> params, boolean encrypt, Level level) {
        if (initConfig != null) {
            params.putAll(commonParams());
        }
    }

    private static Map<String, String> commonParams() {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("aid", initConfig.getAid());
        params.put("device_id", did);
        params.put("channel", initConfig.getChannel());
        params.put("version_code", String.valueOf(initConfig.getVersionCode()));
        params.put("device_platform", "android");
        params.put("os_version", Build.VERSION.RELEASE);
        return params;
    }
}
