/*
 * Fetches A/B experiment settings over HTTP for the Luffy remote-config library and turns the
 * answer into a RequestData. request() builds the SettingsApi client from the shared Retrofit
 * service and collects a hashed device id, the host and plugin versions and the app id. It then
 * runs the call synchronously on the calling thread. A successful response gives its experiment
 * data and also sends a comma-joined list of client feature values to AppLog as the external AB
 * version. Any failure gives a failed RequestData with an empty message and null data.
 */
package com.bytedance.ttgame.tob.common.plugin.base.impl.abtest;

import com.bytedance.applog.AppLog;
import com.bytedance.retrofit2.Call;
import com.bytedance.ttgame.library.luffy.adapter.IRequest;
import com.bytedance.ttgame.library.luffy.adapter.RequestData;
import com.bytedance.ttgame.tob.common.host.base.api.core.ICoreDataService;
import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger;
import com.bytedance.ttgame.tob.common.host.framework.network.IRetrofitService;
import com.bytedance.ttgame.tob.common.host.framework.util.HashUtil;
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager;

import jaldalix.common.plugin.AbTestResponse;
import jaldalix.common.plugin.SettingsApi;

import java.util.Map;

import static com.volcengine.zeus.transform.ZeusTransformUtils.preCheckCast;
import static com.volcengine.zeus.transform.ZeusTransformUtils.wrapperContextForParams;

public class AbTestSettingsRequest implements IRequest {
    public static final String API_HOST = "https://abtest.example/";
    private static final String TAG = "SettingsRequest";

    @Override
    public RequestData request() {
        SettingsApi api = (SettingsApi) preCheckCast(((IRetrofitService) preCheckCast(ServiceManager.getService(IRetrofitService.class), IRetrofitService.class, "jaldalix.plugin.common")).getRetrofit(API_HOST).create(SettingsApi.class), SettingsApi.class, "jaldalix.plugin.common");

        // HashUtil reduces the device id string to a long before it is sent.
        long deviceId = HashUtil.longHashCode(AppLog.getDid());
        // The int second element of the version pair is widened to long; the first element is not
        // used here.
        long version = (int) preCheckCast(((ICoreDataService) preCheckCast(ServiceManager.getService(ICoreDataService.class), ICoreDataService.class, "jaldalix.plugin.common")).getHostVersion().second, Integer.class, "jaldalix.plugin.common");
        long pluginVersion = (int) preCheckCast(((ICoreDataService) preCheckCast(ServiceManager.getService(ICoreDataService.class), ICoreDataService.class, "jaldalix.plugin.common")).getPluginVersion().second, Integer.class, "jaldalix.plugin.common");
        Call<AbTestResponse> ret = api.fetchSettings(true, "game_tob_sdk", deviceId, "YOUR_AID", ((ICoreDataService) preCheckCast(ServiceManager.getService(ICoreDataService.class), ICoreDataService.class, "jaldalix.plugin.common")).getConfig().appId, version, pluginVersion);
        AbTestResponse response = null;
        RequestData requestData;
        try {
            // execute() blocks until the response arrives; any network or parsing exception leaves
            // response null, which leads to the failure branch below.
            response = (AbTestResponse) preCheckCast(ret.execute().body(), AbTestResponse.class, "jaldalix.plugin.common");
            ALogger.i(TAG, "perfrom request abtest settings success.");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A response that reports failure is handled the same way as no response at all.
        if (response != null && response.isSuccess()) {
            requestData = new RequestData(response.isSuccess(), response.message, response.experiment.experiment);
            AppLog.setExternalAbVersion(formatAbVersion(response.experiment.clientFeatures));
        } else {
            requestData = new RequestData(false, "", null);
        }
        return requestData;
    }

    // Joins the numeric feature values into a comma-separated list.
    private String formatAbVersion(Map<String, Object> clientFeatures) {
        clientFeatures = (Map<String, Object>) wrapperContextForParams(clientFeatures, Map.class, "jaldalix.plugin.common");
        StringBuilder strToUpload = new StringBuilder();
        // Any exception, such as a value that is not a Double, ends the loop, and the text built
        // so far is returned.
        try {
            // Example: features {a: 12.0, b: 7.0} append "12," and then "7,", and the step below
            // drops the trailing comma, giving "12,7" in map iteration order; intValue truncates,
            // so 2.9 becomes 2.
            for (Map.Entry<String, Object> entry : clientFeatures.entrySet()) {
                strToUpload.append(((Double) preCheckCast(entry.getValue(), Double.class, "jaldalix.plugin.common")).intValue()).append(",");
            }
            // An empty map skips this step and returns an empty string.
            if (strToUpload.length() > 0) {
                strToUpload.deleteCharAt(strToUpload.length() - 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return strToUpload.toString();
    }
}
