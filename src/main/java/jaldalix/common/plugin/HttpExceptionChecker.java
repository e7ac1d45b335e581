/*
 * Maps a request failure to the code it is reported under.
 */
package jaldalix.common.plugin;

import com.bytedance.frameworks.baselib.network.http.exception.HttpResponseException;

/**
 * The code a failed request is reported under: the HTTP status of an answer outside 2xx, else 1
 * (no answer: connection, timeout or read errors).
 */
public class HttpExceptionChecker {
    public static int checkHttpRequestException(Throwable e, String[] outIp) {
        // For example, an HttpResponseException carrying 503 yields 503, while an IOException or a
        // null throwable yields 1.
        if (e instanceof HttpResponseException) {
            return ((HttpResponseException) e).getStatusCode();
        }
        return 1;
    }
}
