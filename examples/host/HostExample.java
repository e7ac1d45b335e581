package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.Pair;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.InitConfig;
import com.bytedance.ttgame.library.luffy.Luffy;
import com.bytedance.ttgame.tob.common.PluginApplication;
import com.bytedance.ttgame.tob.common.host.base.api.core.ICoreDataService;
import com.bytedance.ttgame.tob.common.host.base.api.core.InitInterceptor;
import com.bytedance.ttgame.tob.common.host.base.api.monitor.IMonitorService;
import com.bytedance.ttgame.tob.common.host.base.impl.CoreDataService;
import com.bytedance.ttgame.tob.common.host.framework.lifecycle.AppLifecycleManager;
import com.bytedance.ttgame.tob.common.host.framework.network.HostRetrofitService;
import com.bytedance.ttgame.tob.common.host.framework.network.IRetrofitService;
import com.bytedance.ttgame.tob.common.plugin.api.abtest.IABTestService;
import com.bytedance.ttgame.tob.common.plugin.base.impl.abtest.ABTestService;
import com.bytedance.ttgame.tob.common.plugin.base.impl.abtest.UpdateSettingsService;
import com.bytedance.ttgame.tob.common.plugin.main.RealChannel;
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager;

import java.nio.file.Paths;
import java.util.Collections;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import server.ServerReplacement;
import server.SettingsHandler;

/**
 * The host's part, run under Robolectric: starts the server replacement, loads the plug-in and uses
 * it as a game would, printing what comes back. Input (system properties, see README):
 * host.settings (settings file), host.appId, host.url (URL for the common params),
 * host.interceptor (pass or fail).
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {
    private static String arg(String name, String fallback) {
        return System.getProperty("host." + name, fallback);
    }

    private static void print(String line) {
        System.out.println("[host] " + line);
    }

    @Test
    public void run() throws Exception {
        ServerReplacement server = new ServerReplacement()
                .route(SettingsHandler.PATH, new SettingsHandler(Paths.get(arg("settings", "examples/settings.json"))));
        server.start();
        try {
            runHost(server);
        } finally {
            server.stop();
        }
    }

    private void runHost(ServerReplacement server) {
        Application hostApp = RuntimeEnvironment.getApplication();
        String appId = arg("appId", "10001");

        // The plug-in framework creates the plug-in's Application and its channel.
        PluginApplication plugin = new PluginApplication();
        plugin.attachBaseContext(hostApp);
        RealChannel channel = new RealChannel();

        // The host's own services, then the plug-in's.
        AppLog.init(hostApp, new InitConfig(appId, "example", 1));
        ServiceManager.registerService(ICoreDataService.class, new CoreDataService(plugin, appId, Pair.create("1.0.0", 100), channel.getChannelVersion(), "example"));
        ServiceManager.registerService(IRetrofitService.class, new HostRetrofitService(server.url()));
        ServiceManager.registerService(IMonitorService.class, new PrintingMonitor());
        ABTestService abTestService = new ABTestService();
        ServiceManager.registerService(IABTestService.class, abTestService);
        AppLifecycleManager.getInstance().init(hostApp);

        channel.onPrepareSuccess(plugin);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        boolean pass = !"fail".equals(arg("interceptor", "pass"));
        channel.registerInitInterceptor(new InitInterceptor() {
            @Override
            public void intercept(Activity a, Function2<? super Boolean, ? super String, Unit> callback) {
                callback.invoke(pass, pass ? null : "refused by the host's interceptor");
            }
        });
        boolean[] preInitOk = new boolean[1];
        channel.preInit(activity, (ok, msg) -> {
            print("preInit: " + ok + (msg == null ? "" : " (" + msg + ")"));
            preInitOk[0] = ok;
            return Unit.INSTANCE;
        });
        print("channel version: " + channel.getChannelVersion().first + " / " + channel.getChannelVersion().second);
        if (!preInitOk[0]) {
            return;
        }

        abTestService.registerListener(() -> print("A/B listener: settings updated"));
        channel.init(activity, () -> {
            print("init: ok");
            return Unit.INSTANCE;
        }, (code, msg) -> {
            print("init: error " + code + " " + msg);
            return Unit.INSTANCE;
        });
        print("experiment: " + Luffy.Companion.getInstance().getRemoteConfig());
        print("AppLog external AB version: " + AppLog.getExternalAbVersion());
        print("common params: " + channel.getNetUtils().addCommonParams(arg("url", "https://sdk-gateway.example/game/api?level=1"), true, Collections.singletonMap("host_param", "1")));

        // The alarm that onInit armed falls due: Android starts UpdateSettingsService with its intent.
        abTestService.registerListener(() -> print("A/B listener: settings updated by the alarm"));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) hostApp.getSystemService(Context.ALARM_SERVICE));
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        Intent started = shadowOf(hostApp).getNextStartedService();
        Robolectric.setupService(UpdateSettingsService.class).onHandleIntent(started);
        ShadowAlarmManager.ScheduledAlarm next = alarms.peekNextScheduledAlarm();
        print("alarm re-armed: " + (next != null) + (next == null ? "" : ", due in " + (next.getTriggerAtMs() - android.os.SystemClock.elapsedRealtime()) / 1000 + " s"));
        print("settings requests served: " + server.requestCount());
    }

    /** The host's monitor: prints each API event it gets. */
    private static class PrintingMonitor implements IMonitorService {
        @Override
        public boolean getLogTypeSwitch(String logType) {
            return true;
        }

        @Override
        public void monitorApiError(long startTime, long endTime, String url, String ip, String apiName, int status, JSONObject extra) {
            print("monitor: API error " + apiName + " " + status);
        }

        @Override
        public void monitorSLA(long startTime, long endTime, String url, String ip, String apiName, int status, JSONObject extra) {
            print("monitor: SLA " + apiName + " " + status);
        }
    }
}
