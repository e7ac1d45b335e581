/*
 * Writes one key into a JSONObject and logs any JSONException instead of throwing, so a bad key
 * never stops the caller.
 */
package jaldalix.common.plugin;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonUtils {
    private JsonUtils() {
    }

    public static void putLong(JSONObject json, String key, long value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            LogUtils.e("put " + key + " failed: " + e);
        }
    }

    public static void putString(JSONObject json, String key, String value) {
        // On Android's JSONObject, a null value removes the key.
        try {
            json.put(key, value);
        } catch (JSONException e) {
            LogUtils.e("put " + key + " failed: " + e);
        }
    }
}
