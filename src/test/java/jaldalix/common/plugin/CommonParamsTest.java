/*
 * Tests the NetUtils of RealChannel against a HostFixture, which is built before each test and
 * closed after it and records the API requests and monitor events that pass through it. The first
 * two tests check the query parameters that addCommonParams adds; the last two call
 * ChannelInitializer.instance.init first and then send through NetworkClient.getDefault, so the
 * installed hooks can be seen.
 */
package jaldalix.common.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.bytedance.applog.AppLog;
import com.bytedance.common.utility.NetworkClient;
import com.bytedance.ttgame.tob.common.HostFixture;
import com.bytedance.ttgame.tob.common.host.base.api.core.IPluginContext;
import com.bytedance.ttgame.tob.common.plugin.main.RealChannel;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommonParamsTest {
    private HostFixture host;
    private final IPluginContext.NetUtils netUtils = new RealChannel().getNetUtils();

    @Before
    public void setUp() throws Exception {
        host = new HostFixture("{}");
    }

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    @Test
    public void commonParamsAndAHandlersExtrasAppearOnTheUrl() throws JSONException {
        // The handler adds one query parameter and one field to the custom JSON; both must show up
        // in the result.
        netUtils.addCommonParamsHandler(new IPluginContext.NetUtils.ICommonParamsHandler() {
            @Override
            public void handleCommonParams(String url, Map<String, String> params) {
                params.put("game_zone", "eu");
            }

            @Override
            public void handleCustomParams(JSONObject custom) throws JSONException {
                custom.put("host_extra", "x");
            }
        });
        // The host's map is read-only; the params are added to a copy.
        Uri url = Uri.parse(netUtils.addCommonParams("https://sdk-gateway.example/api?level=1", true, Collections.singletonMap("host_param", "1")));
        assertEquals("1", url.getQueryParameter("level"));
        assertEquals("1", url.getQueryParameter("host_param"));
        assertEquals("eu", url.getQueryParameter("game_zone"));
        assertEquals(AppLog.getDid(), url.getQueryParameter("device_id"));
        assertEquals("10001", url.getQueryParameter("app_id"));
        // The custom parameter holds JSON, so the handler's field is read back by parsing it.
        assertEquals("x", new JSONObject(url.getQueryParameter("custom")).getString("host_extra"));
        assertEquals("x", new JSONObject(netUtils.getCustomParams()).getString("host_extra"));
    }

    @Test
    public void settingsUrlKeepsTheCallersAidAndTakesTheHostsVersionCodes() {
        // On a settings URL, the caller's aid stays as its only value, while version_code and
        // update_version_code become the host's 100 and 21002 rather than the caller's 1 and 2,
        // each given only once.
        Uri url = Uri.parse(netUtils.addCommonParams("https://abtest.example/service/settings/v3/?caller_name=game_tob_sdk&aid=1234&version_code=1&update_version_code=2", true, null));
        assertEquals(List.of("1234"), url.getQueryParameters("aid"));
        assertEquals(List.of("100"), url.getQueryParameters("version_code"));
        assertEquals(List.of("21002"), url.getQueryParameters("update_version_code"));
    }

    @Test
    public void aRequestThroughTheDefaultClientPassesTheInstalledHooks() {
        // init installs the default client and its hooks, so it must run before any request is
        // made.
        ChannelInitializer.instance.init();
        String body = NetworkClient.getDefault().get("https://sdk-gateway.example/api/ping?x=1", Collections.singletonMap("X-Game", "1"), null);
        assertEquals("pong", body);
        HttpUrl sent = host.apiRequests.get(0).getRequestUrl();
        assertEquals("1", sent.queryParameter("x"));
        // The installed process hook adds sdk_app_id to the URL that is actually sent.
        assertEquals("YOUR_SDK_APP_ID", sent.queryParameter("sdk_app_id"));
        assertEquals("1", host.apiRequests.get(0).getHeader("X-Game"));
        // A successful request leaves exactly one monitor event, "sla get 200".
        assertEquals(List.of("sla get 200"), host.monitorEvents);
    }

    @Test
    public void aFailedRequestIsReportedWithItsHttpStatus() {
        ChannelInitializer.instance.init();
        try {
            NetworkClient.getDefault().get("https://sdk-gateway.example/nowhere", null, null);
        } catch (RuntimeException expected) {
            // If the call throws, no request reached the fixture's API endpoint.
            assertTrue(host.apiRequests.isEmpty());
        }
        // A 404 produces an error event followed by an sla event, both carrying the status.
        assertEquals(List.of("error get 404", "sla get 404"), host.monitorEvents);
    }
}
