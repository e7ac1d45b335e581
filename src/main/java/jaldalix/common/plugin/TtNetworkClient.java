/*
 * Implements NetworkClient on top of a Retrofit-style client that IRetrofitService supplies once,
 * in the constructor, for BASE_URL. Each request copies the header map into a Header list, creates
 * a TTHttpApi from the stored client, executes synchronously and returns the response body cast to
 * String. get lets any exception reach its caller, while both post variants catch Exception, print
 * it and return null. ReqContext is used only in the proxy check.
 */
package jaldalix.common.plugin;

import android.util.Pair;

import com.bytedance.common.utility.NetworkClient;
import com.bytedance.retrofit2.client.Header;
import com.bytedance.retrofit2.mime.TypedByteArray;
import com.bytedance.ttgame.tob.common.host.framework.network.IRetrofit;
import com.bytedance.ttgame.tob.common.host.framework.network.IRetrofitService;
import com.bytedance.ttgame.tob.common.host.framework.network.TTHttpApi;
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TtNetworkClient extends NetworkClient {

    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Used only to obtain the client; each method passes its own url to the API call.
     */
    private static final String BASE_URL = "https://sdk-gateway.example/";

    /**
     * Created once per instance, while every request creates a fresh TTHttpApi from it.
     */
    private final IRetrofit retrofit;

    public TtNetworkClient() {
        retrofit = ((IRetrofitService) ZeusTransformUtils.preCheckCast(ServiceManager.getService(IRetrofitService.class), IRetrofitService.class, "jaldalix.plugin.common")).getRetrofit(BASE_URL);
    }

    @Override
    public String get(String url, Map<String, String> headers, NetworkClient.ReqContext reqContext) {
        // A non-null proxy result is returned as the response text and no request is made.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[] { url, headers, reqContext }, this, changeQuickRedirect, false, "d86b535696d9bf7ba01d7962d17e4bc6");
        if (proxy != null) {
            return (String) proxy.result;
        }
        Map<String, String> values = (Map<String, String>) ZeusTransformUtils.wrapperContextForParams(headers, Map.class, "jaldalix.plugin.common");
        TTHttpApi api = (TTHttpApi) ZeusTransformUtils.preCheckCast(retrofit.create(TTHttpApi.class), TTHttpApi.class, "jaldalix.plugin.common");
        // A null header map gives an empty list; otherwise headers follow the map's iteration
        // order.
        List<Header> headerList = new ArrayList<>();
        if (values != null) {
            Iterator iterator = values.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = (Map.Entry) ZeusTransformUtils.preCheckCast(iterator.next(), Map.Entry.class, "jaldalix.plugin.common");
                headerList.add(new Header((String) ZeusTransformUtils.preCheckCast(entry.getKey(), String.class, "jaldalix.plugin.common"), (String) ZeusTransformUtils.preCheckCast(entry.getValue(), String.class, "jaldalix.plugin.common")));
            }
        }
        // execute blocks the calling thread, and unlike the post methods, any exception from it
        // propagates to the caller.
        String json = (String) ZeusTransformUtils.preCheckCast(api.get(true, url, null, headerList, null).execute().body(), String.class, "jaldalix.plugin.common");
        return json;
    }

    @Override
    public String post(String url, List<Pair<String, String>> params, Map<String, String> headers, NetworkClient.ReqContext reqContext) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[] { url, params, headers, reqContext }, this, changeQuickRedirect, false, "b318bc7da2de660642a0efb8723b6b84");
        if (proxy != null) {
            return (String) proxy.result;
        }
        List<Pair<String, String>> values = (List<Pair<String, String>>) ZeusTransformUtils.wrapperContextForParams(params, List.class, "jaldalix.plugin.common");
        Map<String, String> headerValues = (Map<String, String>) ZeusTransformUtils.wrapperContextForParams(headers, Map.class, "jaldalix.plugin.common");
        try {
            TTHttpApi api = (TTHttpApi) ZeusTransformUtils.preCheckCast(retrofit.create(TTHttpApi.class), TTHttpApi.class, "jaldalix.plugin.common");
            Map<String, String> targets = new HashMap<>();
            // A null params list throws here and the method returns null; duplicate keys keep the
            // last value, e.g. [("a","1"),("a","2")] sends a=2.
            for (Pair<String, String> pair : values) {
                pair = (Pair) ZeusTransformUtils.preCheckCast(pair, Pair.class, "jaldalix.plugin.common");
                targets.put(pair.first, pair.second);
            }
            List<Header> headerList = new ArrayList<>();
            if (headerValues != null) {
                Iterator<Map.Entry<String, String>> iterator2 = headerValues.entrySet().iterator();
                while (iterator2.hasNext()) {
                    Map.Entry<String, String> entry = (Map.Entry) ZeusTransformUtils.preCheckCast(iterator2.next(), Map.Entry.class, "jaldalix.plugin.common");
                    headerList.add(new Header((String) ZeusTransformUtils.preCheckCast(entry.getKey(), String.class, "jaldalix.plugin.common"), (String) ZeusTransformUtils.preCheckCast(entry.getValue(), String.class, "jaldalix.plugin.common")));
                }
            }
            // A failure in create, execute or the cast is caught below, giving null rather than an
            // exception.
            String json = (String) ZeusTransformUtils.preCheckCast(api.doPost(url, headerList, targets).execute().body(), String.class, "jaldalix.plugin.common");
            return json;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Sends raw bytes as the body; headers are handled as in the other methods, and any Exception
     * yields null.
     */
    @Override
    public String post(String url, byte[] bytes, Map<String, String> headers, NetworkClient.ReqContext reqContext) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[] { url, bytes, headers, reqContext }, this, changeQuickRedirect, false, "a35651dbfe17960eeea6e8e15dd31c41");
        if (proxy != null) {
            return (String) proxy.result;
        }
        Map<String, String> res = (Map<String, String>) ZeusTransformUtils.wrapperContextForParams(headers, Map.class, "jaldalix.plugin.common");
        try {
            TTHttpApi api = (TTHttpApi) ZeusTransformUtils.preCheckCast(retrofit.create(TTHttpApi.class), TTHttpApi.class, "jaldalix.plugin.common");
            List<Header> headerList = new ArrayList<>();
            if (res != null) {
                Iterator<Map.Entry<String, String>> iterator3 = res.entrySet().iterator();
                while (iterator3.hasNext()) {
                    Map.Entry<String, String> entry = (Map.Entry) ZeusTransformUtils.preCheckCast(iterator3.next(), Map.Entry.class, "jaldalix.plugin.common");
                    headerList.add(new Header((String) ZeusTransformUtils.preCheckCast(entry.getKey(), String.class, "jaldalix.plugin.common"), (String) ZeusTransformUtils.preCheckCast(entry.getValue(), String.class, "jaldalix.plugin.common")));
                }
            }
            // The bytes are sent unchanged, labelled as UTF-8 plain text whatever they hold.
            String json = (String) ZeusTransformUtils.preCheckCast(api.doPost(url, headerList, new TypedByteArray("text/plain;charset=utf-8", bytes, new String[0])).execute().body(), String.class, "jaldalix.plugin.common");
            return json;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
