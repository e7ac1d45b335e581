// Stand-in for the network library's hook points: the app installs one API hook (common params, results)
// and one monitor hook; the host's retrofit calls them on each request.
package com.bytedance.frameworks.baselib.network.http;

import java.util.Map;

public final class NetworkParams {
    private static volatile ApiProcessHook<?> apiProcessHook;
    private static volatile MonitorProcessHook<?> monitorProcessHook;

    private NetworkParams() {
    }

    public static void setApiProcessHook(ApiProcessHook<?> hook) {
        apiProcessHook = hook;
    }

    public static ApiProcessHook<?> getApiProcessHook() {
        return apiProcessHook;
    }

    public static void setMonitorProcessHook(MonitorProcessHook<?> hook) {
        monitorProcessHook = hook;
    }

    public static MonitorProcessHook<?> getMonitorProcessHook() {
        return monitorProcessHook;
    }

    public interface ApiProcessHook<T extends BaseHttpRequestInfo> {
        void handleApiOk(String url, long requestStart, BaseHttpRequestInfo info);

        void handleApiError(String url, Throwable e, long requestStart, BaseHttpRequestInfo info);

        String addCommonParams(String url, boolean needCommonParams);

        String addRequestVertifyParams(String url, boolean needCommonParams, Object... signParams);

        void putCommonParams(Map<String, String> params, boolean encrypt);

        void onTryInit();
    }

    public interface MonitorProcessHook<T extends BaseHttpRequestInfo> {
        void monitorApiError(long startTime, long endTime, String url, String apiName, BaseHttpRequestInfo info, Throwable e);

        void monitorApiOk(long startTime, long endTime, String url, String apiName, BaseHttpRequestInfo info);
    }
}
