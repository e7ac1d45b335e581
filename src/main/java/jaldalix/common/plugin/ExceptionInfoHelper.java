/*
 * Writes err_msg and, when there is one, err_cause into a monitor JSON; a null throwable adds
 * nothing.
 */
package jaldalix.common.plugin;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds the failure's message and its root cause to a monitor event.
 */
public class ExceptionInfoHelper {
    public static void putExceptionInfo(Throwable e, JSONObject json) throws JSONException {
        if (e == null) {
            return;
        }
        // A null message is written as the text "null".
        json.put("err_msg", String.valueOf(e.getMessage()));
        Throwable root = e;
        // Follows getCause to the last link, stopping at a self-cause. For example, a wrapper
        // around a timeout records the timeout's toString as err_cause.
        while (root.getCause() != null && root.getCause() != root) {
            root = root.getCause();
        }
        if (root != e) {
            json.put("err_cause", root.toString());
        }
    }
}
