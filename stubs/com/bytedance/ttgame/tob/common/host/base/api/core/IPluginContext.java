// Stand-in for the host SDK's plug-in context API: the network utilities a channel offers the host.
package com.bytedance.ttgame.tob.common.host.base.api.core;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

public interface IPluginContext {
    interface NetUtils {
        void addCommonParamsHandler(ICommonParamsHandler handler);

        String addCommonParams(String url, boolean isApi, Map<String, String> sdkParams);

        String getCustomParams();

        interface ICommonParamsHandler {
            void handleCommonParams(String url, Map<String, String> params);

            void handleCustomParams(JSONObject custom) throws JSONException;
        }
    }
}
