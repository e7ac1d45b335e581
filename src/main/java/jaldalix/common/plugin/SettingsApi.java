/*
 * Declares one GET to the settings endpoint. Retrofit turns each parameter into a query value, and
 * the boolean turns the common params on or off.
 */
package jaldalix.common.plugin;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.http.AddCommonParam;
import com.bytedance.retrofit2.http.GET;
import com.bytedance.retrofit2.http.Query;

/**
 * The A/B settings request, made by the host's retrofit. The common params are added to it, and
 * CommonParamsHelper rewrites its version codes.
 */
public interface SettingsApi {
    /**
     * deviceIdHash is sent as device_id, and the two version codes go as separate query values.
     */
    @GET("service/settings/v3/")
    Call<AbTestResponse> fetchSettings(@AddCommonParam boolean addCommonParams, @Query("caller_name") String caller, @Query("device_id") long deviceIdHash, @Query("aid") String aid, @Query("app_id") String appId, @Query("version_code") long versionCode, @Query("update_version_code") long updateVersionCode);
}
