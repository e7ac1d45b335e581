// Stand-in for the host SDK's monitor service interface (API error and SLA events); the host registers one.
package com.bytedance.ttgame.tob.common.host.base.api.monitor;

import org.json.JSONObject;

public interface IMonitorService {
    boolean getLogTypeSwitch(String logType);

    void monitorApiError(long startTime, long endTime, String url, String ip, String apiName, int status, JSONObject extra);

    void monitorSLA(long startTime, long endTime, String url, String ip, String apiName, int status, JSONObject extra);
}
