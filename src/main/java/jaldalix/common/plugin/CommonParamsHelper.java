/*
 * Builds the full query string for outgoing plugin requests. addCommonParams is the entry point:
 * AppLog adds its network parameters to the URL, registered handlers fill a parameter map, and
 * fixed app, device, locale and version fields go into the map. Plugin-config and settings URLs
 * are then rewritten, and every map entry is appended as a query parameter. The handler list and
 * the carrier region are static and shared by all calls, so handlers must be registered before the
 * requests they should affect. Each method that checks PatchProxy returns the proxy's result
 * instead of running its body when that result is non-null.
 */
package jaldalix.common.plugin;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.InitConfig;
import com.bytedance.applog.Level;
import com.bytedance.common.utility.NetworkUtils;
import com.bytedance.ttgame.tob.common.host.base.api.core.ICoreDataService;
import com.bytedance.ttgame.tob.common.host.base.api.core.IPluginContext;
import com.bytedance.ttgame.tob.common.host.base.api.utils.DebugUtils;
import com.bytedance.ttgame.tob.common.host.base.api.utils.UriUtils;
import com.bytedance.ttgame.tob.common.host.framework.util.AppInfoUtil;
import com.bytedance.ttgame.tob.common.host.framework.util.HashUtil;
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonParamsHelper {
    /**
     * Empty until setCarrierRegion is called; buildIntlInfo reads it on every request as
     * carrier_region.
     */
    private static String carrierRegion = "";
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Filled by registerCommonParamsHandler and read in registration order by addCommonParams and
     * getCustomParams. There is no duplicate check, so a handler added twice runs twice.
     */
    private static final List<IPluginContext.NetUtils.ICommonParamsHandler> commonParamsHandlers = new ArrayList();

    public static void setCarrierRegion(String region) {
        // The new value applies only to requests built after this call.
        carrierRegion = region;
    }

    public static void registerCommonParamsHandler(IPluginContext.NetUtils.ICommonParamsHandler handler) {
        if (PatchProxy.proxy(new Object[]{handler}, null, changeQuickRedirect, true, "4171b31de3bb398d369bdfefeb87cfa2") != null) {
            return;
        }
        // The handler is passed through ZeusTransformUtils.wrapperContextForParams, and the object
        // returned is what gets stored.
        IPluginContext.NetUtils.ICommonParamsHandler handler2 = (IPluginContext.NetUtils.ICommonParamsHandler) ZeusTransformUtils.wrapperContextForParams(handler, IPluginContext.NetUtils.ICommonParamsHandler.class, "jaldalix.plugin.common");
        commonParamsHandlers.add(handler2);
    }

    public static String addCommonParams(String url, boolean needAppLogCommonParams, Map<String, String> sourceParams) {
        String callerAid;
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{url, Byte.valueOf(needAppLogCommonParams ? (byte) 1 : 0), sourceParams}, null, changeQuickRedirect, true, "966191f767488c3735f37ce6524c1d5f");
        if (proxy != null) {
            return (String) proxy.result;
        }
        String newUrl = url;
        // Entries are written into this map below, so it should not be shared between calls. A
        // null map is replaced by a new LinkedHashMap before the handlers run.
        Map map = (Map) ZeusTransformUtils.wrapperContextForParams(sourceParams, Map.class, "jaldalix.plugin.common");
        // The caller's aid is only extracted when the whole URL contains service/settings/v3, for
        // example ...service/settings/v3?aid=123 gives callerAid 123. A parse failure is printed
        // and treated as no aid.
        if (newUrl.contains("service/settings/v3")) {
            try {
                Uri uri = Uri.parse(newUrl);
                if (uri.getQueryParameter("aid") != null) {
                    callerAid = uri.getQueryParameter("aid");
                } else {
                    callerAid = null;
                }
            } catch (Throwable e) {
                e.printStackTrace();
                callerAid = null;
            }
        } else {
            callerAid = null;
        }
        // AppLog adds its network common parameters to the URL text itself. The handlers below
        // still receive the original url, not netUrl.
        String netUrl = AppLog.addNetCommonParams((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(((ICoreDataService) ZeusTransformUtils.preCheckCast(ServiceManager.getService(ICoreDataService.class), ICoreDataService.class, "jaldalix.plugin.common")).getAppContext(), "jaldalix.plugin.common"), Context.class, "jaldalix.plugin.common"), newUrl, needAppLogCommonParams, Level.L0);
        // A LinkedHashMap keeps insertion order, so the appended query follows the order of the
        // puts below.
        if (map == null) {
            map = new LinkedHashMap();
        }
        // Handlers run before the fixed keys are written, so any value a handler puts under a key
        // written below, such as app_id, is overwritten.
        for (IPluginContext.NetUtils.ICommonParamsHandler commonParamsHandler : commonParamsHandlers) {
            ((IPluginContext.NetUtils.ICommonParamsHandler) ZeusTransformUtils.preCheckCast(commonParamsHandler, IPluginContext.NetUtils.ICommonParamsHandler.class, "jaldalix.plugin.common")).handleCommonParams(newUrl, map);
        }
        // The aid moves from the URL into the map. With ...service/settings/v3?aid=123, the aid
        // query is removed from netUrl and aid=123 is appended at the end with the other map
        // entries. An empty aid leaves the URL as AppLog returned it.
        if (callerAid != null && !TextUtils.isEmpty(callerAid)) {
            netUrl = UriUtils.removeQuery(netUrl, "aid").toString();
            map.put("aid", callerAid);
        }
        map.put("app_id", ((ICoreDataService) ZeusTransformUtils.preCheckCast(ServiceManager.getService(ICoreDataService.class), ICoreDataService.class, "jaldalix.plugin.common")).getConfig().appId);
        map.put("intl_info", buildIntlInfo());
        // Built from the default locale, for example en_US. A locale with no country gives en_.
        map.put("sdk_language", Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry());
        map.put("channel_op", "bsdk");
        map.put("app_package", ((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(((ICoreDataService) ZeusTransformUtils.preCheckCast(ServiceManager.getService(ICoreDataService.class), ICoreDataService.class, "jaldalix.plugin.common")).getAppContext(), "jaldalix.plugin.common"), Context.class, "jaldalix.plugin.common")).getPackageName());
        map.put("device_model", Build.MODEL);
        // custom and intl_info hold JSON object text, and each goes into the query as a single
        // string value.
        map.put("custom", getCustomParams());
        map.put("jaldalix_version", ((ICoreDataService) ZeusTransformUtils.preCheckCast(ServiceManager.getService(ICoreDataService.class), ICoreDataService.class, "jaldalix.plugin.common")).getHostVersion().first);
        map.put("jaldalix_plugin_version", ((ICoreDataService) ZeusTransformUtils.preCheckCast(ServiceManager.getService(ICoreDataService.class), ICoreDataService.class, "jaldalix.plugin.common")).getPluginVersion().first);
        map.put("open_aid", "YOUR_OPEN_AID");
        map.put("ssid", AppLog.getSsid());
        map.put("app_name", AppInfoUtil.getAppName((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(((ICoreDataService) ZeusTransformUtils.preCheckCast(ServiceManager.getService(ICoreDataService.class), ICoreDataService.class, "jaldalix.plugin.common")).getAppContext(), "jaldalix.plugin.common"), Context.class, "jaldalix.plugin.common")));
        map.put("package_channel", ((ICoreDataService) ZeusTransformUtils.preCheckCast(ServiceManager.getService(ICoreDataService.class), ICoreDataService.class, "jaldalix.plugin.common")).getPackageChannel());
        // ticket_id is sent only when the core service returns a non-empty one.
        if (!TextUtils.isEmpty(((ICoreDataService) ZeusTransformUtils.preCheckCast(ServiceManager.getService(ICoreDataService.class), ICoreDataService.class, "jaldalix.plugin.common")).getTicketId())) {
            map.put("ticket_id", ((ICoreDataService) ZeusTransformUtils.preCheckCast(ServiceManager.getService(ICoreDataService.class), ICoreDataService.class, "jaldalix.plugin.common")).getTicketId());
        }
        // Each optional version pair is reduced to its first element and keyed by its name. An
        // entry whose put throws JSONException is skipped, and the rest are kept.
        Map versions = ((ICoreDataService) ZeusTransformUtils.preCheckCast(ServiceManager.getService(ICoreDataService.class), ICoreDataService.class, "jaldalix.plugin.common")).getAllOptionalVersion();
        JSONObject versionForJson = new JSONObject();
        for (Object entry : versions.entrySet()) {
            Map.Entry entry2 = (Map.Entry) ZeusTransformUtils.preCheckCast(entry, Map.Entry.class, "jaldalix.plugin.common");
            try {
                versionForJson.put((String) ZeusTransformUtils.preCheckCast(entry2.getKey(), String.class, "jaldalix.plugin.common"), ((Pair) ZeusTransformUtils.preCheckCast(entry2.getValue(), Pair.class, "jaldalix.plugin.common")).first);
            } catch (JSONException e2) {
            }
        }
        map.put("optionals_version", versionForJson.toString());
        // The config and settings rewrites run on netUrl after the aid removal, so their
        // parameters come before the map entries appended next.
        String url2 = appendSettingsParams(appendConfigParams(netUrl));
        StringBuilder sb = new StringBuilder(url2);
        // A query is started if there is none; otherwise the existing one is continued.
        if (sb.toString().indexOf('?') < 0) {
            sb.append("?");
        } else {
            sb.append("&");
        }
        // Values become text through String.valueOf, so a null value is sent as the text null.
        // NetworkUtils.format then joins the pairs with UTF-8 as the charset.
        List<Pair<String, String>> params = new ArrayList<>();
        Iterator it2 = map.entrySet().iterator();
        while (it2.hasNext()) {
            Map.Entry entry3 = (Map.Entry) ZeusTransformUtils.preCheckCast(it2.next(), Map.Entry.class, "jaldalix.plugin.common");
            params.add(new Pair(entry3.getKey(), String.valueOf(entry3.getValue())));
        }
        sb.append(NetworkUtils.format(params, "UTF-8"));
        return sb.toString();
    }

    // Adds device, channel and version parameters to plugin config requests.
    private static String appendConfigParams(String url) {
        // A non-null PatchProxy result replaces the whole rewrite.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{url}, null, changeQuickRedirect, true, "9e8af42ef32df3c660c32a06edb5baa4");
        if (proxy != null) {
            return (String) proxy.result;
        }
        // Only URLs with this exact prefix are rewritten. device_id carries a long hash of the
        // AppLog device id, not the id itself. channel is jaldalix_test only when the app context
        // exists and is debuggable, and jaldalix_release otherwise.
        if (url.startsWith("https://security.sdk-host.example/api/plugin/config/v2")) {
            Uri uri = Uri.parse(url);
            // Parameters are added as a chain: device_id, channel, update_version_code (second
            // element of the host version pair), aid, and game_plugin_aid (AppLog's aid). The
            // resulting Uri is then turned back into text.
            return UriUtils.addUriParameter(UriUtils.addUriParameter(UriUtils.addUriParameter(UriUtils.addUriParameter(UriUtils.addUriParameter(uri, "device_id", String.valueOf(HashUtil.longHashCode(AppLog.getDid()))), "channel", (Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(((ICoreDataService) ZeusTransformUtils.preCheckCast(ServiceManager.getService(ICoreDataService.class), ICoreDataService.class, "jaldalix.plugin.common")).getAppContext(), "jaldalix.plugin.common"), Context.class, "jaldalix.plugin.common") != null && DebugUtils.isDebug((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(((ICoreDataService) ZeusTransformUtils.preCheckCast(ServiceManager.getService(ICoreDataService.class), ICoreDataService.class, "jaldalix.plugin.common")).getAppContext(), "jaldalix.plugin.common"), Context.class, "jaldalix.plugin.common")) ? "jaldalix_test" : "jaldalix_release"), "update_version_code", String.valueOf(((ICoreDataService) ZeusTransformUtils.preCheckCast(ServiceManager.getService(ICoreDataService.class), ICoreDataService.class, "jaldalix.plugin.common")).getHostVersion().second)), "aid", "YOUR_OPEN_AID"), "game_plugin_aid", AppLog.getAid()).toString();
        }
        return url;
    }

    // Replaces version parameters of settings requests made for the game SDK.
    private static String appendSettingsParams(String url) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{url}, null, changeQuickRedirect, true, "a69960bb231a40bb8d8de839a3dbfeb1");
        if (proxy != null) {
            return (String) proxy.result;
        }
        // Both conditions must hold: the path contains service/settings/v3 and caller_name
        // contains game_tob_sdk. Otherwise, including when either is missing, the URL is returned
        // as given.
        Uri uri = Uri.parse(url);
        String path = uri.getPath();
        String callerName = uri.getQueryParameter("caller_name");
        if (path == null || !path.contains("service/settings/v3") || callerName == null || !callerName.contains("game_tob_sdk")) {
            return url;
        }
        // Both version keys are removed before being added again, so the URL ends with one
        // update_version_code (plugin version code) and one version_code (host version code),
        // whatever it carried before.
        return UriUtils.addUriParameter(UriUtils.addUriParameter(Uri.parse(UriUtils.removeQuery(UriUtils.removeQuery(url, "update_version_code").toString(), "version_code").toString()), "update_version_code", String.valueOf(((ICoreDataService) ZeusTransformUtils.preCheckCast(ServiceManager.getService(ICoreDataService.class), ICoreDataService.class, "jaldalix.plugin.common")).getPluginVersion().second)), "version_code", String.valueOf(((ICoreDataService) ZeusTransformUtils.preCheckCast(ServiceManager.getService(ICoreDataService.class), ICoreDataService.class, "jaldalix.plugin.common")).getHostVersion().second)).toString();
    }

    /**
     * Returns JSON text used as the custom parameter. Registered handlers receive the object last,
     * so they can add keys or overwrite the ones put here.
     */
    public static String getCustomParams() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "cafa2a39c7e70ea3d77c4b3693bf3bdb");
        if (proxy != null) {
            return (String) proxy.result;
        }
        JSONObject custom = new JSONObject();
        String openUdid = AppLog.getOpenUdid();
        try {
            // A null or empty open udid is sent as an empty string rather than left out.
            custom.put("open_udid", TextUtils.isEmpty(openUdid) ? "" : openUdid);
            custom.put("uuid", AppLog.getUdid());
            InitConfig cfg = AppLog.getInitConfig();
            // version_code is present only once AppLog has an init config.
            if (cfg != null) {
                custom.put("version_code", cfg.getVersionCode());
            }
            custom.put("device_platform", "android");
            custom.put("real_package_name", ((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(((ICoreDataService) ZeusTransformUtils.preCheckCast(ServiceManager.getService(ICoreDataService.class), ICoreDataService.class, "jaldalix.plugin.common")).getAppContext(), "jaldalix.plugin.common"), Context.class, "jaldalix.plugin.common")).getPackageName());
            custom.put("channel_op", "bsdk");
            custom.put("userid_b", ((ICoreDataService) ZeusTransformUtils.preCheckCast(ServiceManager.getService(ICoreDataService.class), ICoreDataService.class, "jaldalix.plugin.common")).getUserId());
            for (IPluginContext.NetUtils.ICommonParamsHandler commonParamsHandler : commonParamsHandlers) {
                ((IPluginContext.NetUtils.ICommonParamsHandler) ZeusTransformUtils.preCheckCast(commonParamsHandler, IPluginContext.NetUtils.ICommonParamsHandler.class, "jaldalix.plugin.common")).handleCustomParams(custom);
            }
        } catch (JSONException e) {
            // A JSONException stops the remaining puts, but the object built up to that point is
            // still returned.
            e.printStackTrace();
        }
        return custom.toString();
    }

    /**
     * Returns JSON text for intl_info, or an empty string if building it throws JSONException.
     */
    private static String buildIntlInfo() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "f4ec965f561480196e592d5a9e3021ba");
        if (proxy != null) {
            return (String) proxy.result;
        }
        try {
            JSONObject intlInfo = new JSONObject();
            intlInfo.put("carrier_region", carrierRegion);
            // sys_language and sys_region come from the system resources configuration, while
            // app_region and app_language come from the process default locale, so the two can
            // differ.
            intlInfo.put("sys_language", getSystemLanguage());
            intlInfo.put("sys_region", getSystemRegion());
            intlInfo.put("timezone_name", TimeZone.getDefault().getID());
            intlInfo.put("app_region", Locale.getDefault().getCountry());
            // Locale.toString joins language and country with an underscore, for example en_US.
            intlInfo.put("app_language", Locale.getDefault().toString());
            return intlInfo.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    private static String getSystemLanguage() {
        Locale locale;
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "c1a036ca48f40bcc19623065cde6137a");
        if (proxy != null) {
            return (String) proxy.result;
        }
        Configuration configuration = Resources.getSystem().getConfiguration();
        // From API 24 the first locale of the configured list is used; earlier versions read the
        // single configuration locale field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = configuration.getLocales().get(0);
        } else {
            locale = configuration.locale;
        }
        return locale.getLanguage();
    }

    private static String getSystemRegion() {
        Locale locale;
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "88e0936b5da656f020c869b0ace7af71");
        if (proxy != null) {
            return (String) proxy.result;
        }
        Configuration configuration = Resources.getSystem().getConfiguration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = configuration.getLocales().get(0);
        } else {
            locale = configuration.locale;
        }
        // Returns the country of that same first system locale, which can be empty.
        return locale.getCountry();
    }
}
