/*
 * A static hook that writes one debug line, under the tag ApiSuccessTracker, naming the API and
 * its URL.
 */
package jaldalix.common.plugin;

import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger;

/**
 * Told of each request that succeeded; it logs the API and URL.
 */
public class ApiSuccessTracker {
    public static void onApiSuccess(String url, String apiName) {
        ALogger.d("ApiSuccessTracker", apiName + " ok: " + url);
    }
}
