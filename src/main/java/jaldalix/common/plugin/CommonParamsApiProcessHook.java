/*
 * Supplies this plugin's API hook to the network layer. It adds query parameters to request URLs
 * and common parameters to maps, and forwards request success and failure to callbacks that can be
 * overridden. Each method first offers its arguments to PatchProxy; when that returns a result,
 * the method uses it or returns, and skips its own body. URL parameters come from
 * CommonParamsHelper.addCommonParams, which is given a new map holding two SDK keys. Map
 * parameters are passed on to AppLog.
 */
package jaldalix.common.plugin;

import android.content.Context;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.Level;
import com.bytedance.frameworks.baselib.network.http.BaseHttpRequestInfo;
import com.bytedance.frameworks.baselib.network.http.NetworkParams;
import com.bytedance.ttgame.tob.common.host.base.api.core.ICoreDataService;
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager;
import com.bytedance.ttnet.http.HttpRequestInfo;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.HashMap;
import java.util.Map;

public class CommonParamsApiProcessHook implements NetworkParams.ApiProcessHook<HttpRequestInfo> {
    /**
     * Every PatchProxy.proxy call in the class reads this field, and each method runs its own body
     * only when that call returns null.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public void handleApiOk(String url, long requestStart, BaseHttpRequestInfo requestInfo) {
        if (PatchProxy.proxy(new Object[]{url, Long.valueOf(requestStart), requestInfo}, this, changeQuickRedirect, false, "d3e9c55c045d0c142b5b3db28c7ad5dc") != null) {
            return;
        }
        // The request info arrives typed as BaseHttpRequestInfo and is cast to HttpRequestInfo.
        // This lets onApiOk, which does nothing here, be overridden with the narrower type.
        onApiOk(url, requestStart, (HttpRequestInfo) ZeusTransformUtils.preCheckCast(requestInfo, HttpRequestInfo.class, "jaldalix.plugin.common"));
    }

    public void handleApiError(String url, Throwable e, long requestStart, BaseHttpRequestInfo requestInfo) {
        if (PatchProxy.proxy(new Object[]{url, e, Long.valueOf(requestStart), requestInfo}, this, changeQuickRedirect, false, "7799853456f6e0933a2cc0880e87b9bd") != null) {
            return;
        }
        // Same cast and forwarding as handleApiOk, with the throwable passed through to
        // onApiError.
        onApiError(url, e, requestStart, (HttpRequestInfo) ZeusTransformUtils.preCheckCast(requestInfo, HttpRequestInfo.class, "jaldalix.plugin.common"));
    }

    public String addCommonParams(String url, boolean needCommonParams) {
        // The boolean is boxed as a Byte, 1 for true and 0 for false, as encrypt is in
        // putCommonParams.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{url, Byte.valueOf(needCommonParams ? (byte) 1 : 0)}, this, changeQuickRedirect, false, "01963f6ed2e498ede5fb00c32f9c1cd3");
        // A new default map is built on each call, and the helper writes its own entries into it,
        // so nothing carries over between requests.
        return proxy != null ? (String) proxy.result : CommonParamsHelper.addCommonParams(url, needCommonParams, buildDefaultParams());
    }

    public String addRequestVertifyParams(String url, boolean needCommonParams, Object... signParams) {
        // Returns the URL unchanged; needCommonParams and signParams are not read.
        return url;
    }

    public void putCommonParams(Map<String, String> params, boolean encrypt) {
        if (PatchProxy.proxy(new Object[]{params, Byte.valueOf(encrypt ? (byte) 1 : 0)}, this, changeQuickRedirect, false, "683a0272a39740552d03c8cc9cb356a7") != null) {
            return;
        }
        Map map = (Map) ZeusTransformUtils.wrapperContextForParams(params, Map.class, "jaldalix.plugin.common");
        HashMap<String, String> defaultMap = new HashMap<>();
        defaultMap.put("sdk_version", ((ICoreDataService) ZeusTransformUtils.preCheckCast(ServiceManager.getService(ICoreDataService.class), ICoreDataService.class, "jaldalix.plugin.common")).getHostVersion().first);
        defaultMap.put("sdk_app_id", "YOUR_SDK_APP_ID");
        // putAll overwrites any sdk_version or sdk_app_id the caller already put in params.
        map.putAll(defaultMap);
        // The caller's map, now holding both keys, goes to AppLog with the encrypt flag at
        // Level.L0. Nothing is returned.
        AppLog.putCommonParams((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(((ICoreDataService) ZeusTransformUtils.preCheckCast(ServiceManager.getService(ICoreDataService.class), ICoreDataService.class, "jaldalix.plugin.common")).getAppContext(), "jaldalix.plugin.common"), Context.class, "jaldalix.plugin.common"), map, encrypt, Level.L0);
    }

    private HashMap<String, String> buildDefaultParams() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "958f20602243679958e3c398e992b5a0");
        if (proxy != null) {
            return (HashMap) proxy.result;
        }
        HashMap<String, String> params = new HashMap<>();
        // sdk_version is the first element of the host version pair; the helper later sends the
        // same value as jaldalix_version.
        params.put("sdk_version", ((ICoreDataService) ZeusTransformUtils.preCheckCast(ServiceManager.getService(ICoreDataService.class), ICoreDataService.class, "jaldalix.plugin.common")).getHostVersion().first);
        params.put("sdk_app_id", "YOUR_SDK_APP_ID");
        return params;
    }

    public void onTryInit() {
    }

    public void onApiOk(String url, long requestStart, HttpRequestInfo requestInfo) {
    }

    public void onApiError(String url, Throwable e, long requestStart, HttpRequestInfo requestInfo) {
    }
}
