// Stand-in for the utility library's pluggable HTTP client: the app installs its default client.
package com.bytedance.common.utility;

import android.util.Pair;

import java.util.List;
import java.util.Map;

public abstract class NetworkClient {
    private static volatile NetworkClient defaultClient;

    public static void setDefault(NetworkClient client) {
        defaultClient = client;
    }

    public static NetworkClient getDefault() {
        return defaultClient;
    }

    public abstract String get(String url, Map<String, String> headers, ReqContext reqContext);

    public abstract String post(String url, List<Pair<String, String>> params, Map<String, String> headers, ReqContext reqContext);

    public abstract String post(String url, byte[] body, Map<String, String> headers, ReqContext reqContext);

    public static class ReqContext {
    }
}
