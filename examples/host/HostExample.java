/*
 * Runs one Robolectric test that starts a local server replacement with a settings route and a
 * sync route, builds the plug-in and its channel over the host application, and registers host and
 * plug-in services in the ServiceManager. It then drives preInit, init, the settings alarm and a
 * sync scenario, printing every result. The SyncServer `sync` and the `received` list are shared
 * across all steps: publish() fills the server, the sync listener fills the list, and the wait
 * helpers poll it. Services are registered before the channel is prepared, and listeners before
 * init. The run ends early when preInit fails.
 */
package host;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.ProcessLifecycleOwner;
import android.arch.lifecycle.ProcessLifecycleOwnerInitializer;
import android.content.Context;
import android.content.Intent;
import android.util.Pair;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.InitConfig;
import com.bytedance.sync.SyncConfig2;
import com.bytedance.sync.persistence.SyncDao;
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
import com.bytedance.ttgame.tob.common.plugin.api.sync.ISyncService;
import com.bytedance.ttgame.tob.common.plugin.api.sync.SyncDataListener;
import com.bytedance.ttgame.tob.common.plugin.base.impl.abtest.UpdateSettingsService;
import com.bytedance.ttgame.tob.common.plugin.base.impl.sync.SyncService;
import com.bytedance.ttgame.tob.common.plugin.main.RealChannel;
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import com.ss.android.ug.bus.ServiceRegistry;

import jaldalix.common.plugin.Bucket;
import jaldalix.common.plugin.ConsumeType;
import jaldalix.common.plugin.SyncCoordinatorApi;
import jaldalix.common.plugin.SyncHandle;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okio.ByteString;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import server.ServerReplacement;
import server.SyncServer;
import server.SettingsHandler;

/**
 * The host's part, run under Robolectric: starts the server replacement, loads the plug-in and uses
 * it as a game would, printing what comes back. Input (system properties, see README):
 * host.settings (settings file), host.appId, host.url (URL for the common params),
 * host.interceptor (pass or fail).
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {
    /**
     * Reads the system property "host." + name and returns the fallback when it is unset, so every
     * input has a default: arg("appId", "10001") gives "10001" unless -Dhost.appId is given.
     */
    private static String arg(String name, String fallback) {
        return System.getProperty("host." + name, fallback);
    }

    /**
     * Every host line gets the "[host]" prefix so it can be told apart in the test output.
     */
    private static void print(String line) {
        System.out.println("[host] " + line);
    }

    /**
     * The in-process sync server; publish() writes into this instance, and run() routes "/sync/"
     * to it, so both must use the same object.
     */
    private final SyncServer sync = new SyncServer();
    /**
     * Holds "type:text" entries added by the sync listener on the plug-in's threads, hence a
     * copy-on-write list; the wait conditions read it from the test thread, and duplicates are
     * kept.
     */
    private final List<String> received = new CopyOnWriteArrayList<>();
    /**
     * Kept as a field so runSync can stop and restart the activity that runHost created.
     */
    private ActivityController<Activity> game;

    @Test
    public void run() throws Exception {
        // Settings requests are answered from the settings file, and everything under "/sync/"
        // goes to the SyncServer.
        ServerReplacement server = new ServerReplacement()
                .route(SettingsHandler.PATH, new SettingsHandler(Paths.get(arg("settings", "examples/settings.json"))))
                .route("/sync/", sync::dispatch);
        // Only the exact value "off" makes the server refuse the WebSocket; any other value, or
        // none, leaves it on. The flag is set before start().
        sync.refuseWebSocket = "off".equals(arg("ws", "on"));
        server.start();
        // The server is stopped in finally, so its port is released even when a step throws or
        // preInit ends the run early.
        try {
            runHost(server);
        } finally {
            server.stop();
        }
    }

    private void runHost(ServerReplacement server) throws Exception {
        Application hostApp = RuntimeEnvironment.getApplication();
        String appId = arg("appId", "10001");

        // The plug-in framework creates the plug-in's Application and its channel.
        PluginApplication plugin = new PluginApplication();
        // The plug-in's Application is attached over the host's context.
        plugin.attachBaseContext(hostApp);
        RealChannel channel = new RealChannel();

        // The host's own services, then the plug-in's.
        AppLog.init(hostApp, new InitConfig(appId, "example", 1));
        // The core data service gets the app id, the version pair ("1.0.0", 100), the channel's
        // version and "example".
        CoreDataService core = new CoreDataService(plugin, appId, Pair.create("1.0.0", 100), channel.getChannelVersion(), "example");
        core.getConfig().syncWsUrl = server.url().resolve("/sync/ws").toString().replaceFirst("^http", "ws");
        core.getConfig().syncHttpUrl = server.url().resolve("/sync/http").toString();
        // All services are registered here, ahead of onPrepareSuccess, preInit and init, which
        // this method calls later.
        ServiceManager.registerService(ICoreDataService.class, core);
        ServiceManager.registerService(IRetrofitService.class, new HostRetrofitService(server.url()));
        ServiceManager.registerService(IMonitorService.class, new PrintingMonitor());
        // The A/B and sync services stay in locals because listeners are registered on them
        // further down.
        ABTestService abTestService = new ABTestService();
        ServiceManager.registerService(IABTestService.class, abTestService);
        SyncService syncService = new SyncService();
        ServiceManager.registerService(ISyncService.class, syncService);
        AppLifecycleManager.getInstance().init(hostApp);

        channel.onPrepareSuccess(plugin);
        // As the app's merged manifest would: the lifecycle library's provider starts
        // ProcessLifecycleOwner before the game's activity.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        // setup() takes the activity through create, start and resume after the lifecycle provider
        // has been set up.
        game = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = game.get();
        printLifecycle("game started");
        // pass is false only for the exact value "fail"; the interceptor then answers (false,
        // message), otherwise (true, null).
        boolean pass = !"fail".equals(arg("interceptor", "pass"));
        channel.registerInitInterceptor(new InitInterceptor() {
            @Override
            public void intercept(Activity a, Function2<? super Boolean, ? super String, Unit> callback) {
                // The callback is invoked at once, inside intercept.
                callback.invoke(pass, pass ? null : "refused by the host's interceptor");
            }
        });
        // A one-element array because the lambda may only capture effectively final locals. The
        // check below reads it right after preInit returns, so if the callback has not run by then
        // it stays false and the run stops.
        boolean[] preInitOk = new boolean[1];
        channel.preInit(activity, (ok, msg) -> {
            print("preInit: " + ok + (msg == null ? "" : " (" + msg + ")"));
            preInitOk[0] = ok;
            return Unit.INSTANCE;
        });
        print("channel version: " + channel.getChannelVersion().first + " / " + channel.getChannelVersion().second);
        // On a failed preInit, for example host.interceptor=fail, nothing past this point runs.
        if (!preInitOk[0]) {
            return;
        }

        abTestService.registerListener(() -> print("A/B listener: settings updated"));
        // The game listens for its message types before init; the server holds the device's data.
        SyncDataListener listener = (type, data) -> {
            received.add(type + ":" + new String(data, UTF_8));
            print("sync data, type " + type + ": " + new String(data, UTF_8));
        };
        // msgTypes is split on commas and each part is trimmed and parsed, so "7, 8" works while a
        // non-number throws NumberFormatException. One listener serves every type.
        for (String type : arg("msgTypes", "7,8,9").split(",")) {
            syncService.registerSyncDataListener(Integer.parseInt(type.trim()), listener);
        }
        List<String[]> published = readPublished(arg("publish", "examples/publish.txt"));
        // Device-bucket lines are published under the device id before init, so their data is
        // already waiting on the server.
        publish(published, "device", AppLog.getDid());
        // Both init callbacks only print; the run continues whether init succeeds or fails.
        channel.init(activity, () -> {
            print("init: ok");
            return Unit.INSTANCE;
        }, (code, msg) -> {
            print("init: error " + code + " " + msg);
            return Unit.INSTANCE;
        });
        print("experiment: " + Luffy.Companion.getInstance().getRemoteConfig());
        print("AppLog external AB version: " + AppLog.getExternalAbVersion());
        // The URL gets the channel's common parameters plus the extra host_param=1.
        print("common params: " + channel.getNetUtils().addCommonParams(arg("url", "https://sdk-gateway.example/game/api?level=1"), true, Collections.singletonMap("host_param", "1")));

        // The alarm that onInit armed falls due: Android starts UpdateSettingsService with its intent.
        abTestService.registerListener(() -> print("A/B listener: settings updated by the alarm"));
        // Robolectric's shadow lets the test fire the next scheduled alarm by hand instead of
        // waiting for its trigger time.
        ShadowAlarmManager alarms = shadowOf((AlarmManager) hostApp.getSystemService(Context.ALARM_SERVICE));
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        // The intent the alarm started is handed directly to a freshly set-up
        // UpdateSettingsService, so onHandleIntent runs on this thread.
        Intent started = shadowOf(hostApp).getNextStartedService();
        Robolectric.setupService(UpdateSettingsService.class).onHandleIntent(started);
        ShadowAlarmManager.ScheduledAlarm next = alarms.peekNextScheduledAlarm();
        // Time left is the trigger time minus elapsedRealtime, divided by 1000 as an integer: a
        // trigger 90,500 ms ahead prints "due in 90 s".
        print("alarm re-armed: " + (next != null) + (next == null ? "" : ", due in " + (next.getTriggerAtMs() - android.os.SystemClock.elapsedRealtime()) / 1000 + " s"));
        runSync(syncService, published, server);
    }

    /** The game's sync: data per message type, an upload, login, token expiry, logout. */
    private void runSync(SyncService syncService, List<String[]> published, ServerReplacement server) throws Exception {
        print("sync over " + (sync.refuseWebSocket ? "HTTP only (WebSocket refused)" : "WebSocket"));
        // Waits for the device lines published before init.
        awaitReceived(published, "device");

        // Splits on the first colon only, so "8:hello from the game" gives type "8" and text
        // "hello from the game", and the text may itself contain colons. A value with no colon
        // makes send[1] throw ArrayIndexOutOfBoundsException.
        String[] send = arg("send", "8:hello from the game").split(":", 2);
        SyncHandle handle = com.bytedance.sync.SyncManager.getInstance()
                .register(new SyncConfig2.ConfigBuilder(Integer.parseInt(send[0])).build());
        // The result only says whether the send was taken; delivery is checked by the wait below.
        SyncHandle.SendResult result = handle.send(RuntimeEnvironment.getApplication(), send[1].getBytes(UTF_8));
        print("send " + send[1] + ": " + (result.isSuccess() ? "taken" : result.getErrorMsg()));
        // The server holds the upload as the business's data, so it comes back to the listener.
        await(() -> received.contains(send[0] + ":" + send[1]) && pendingUploads() == 0);
        // Prints false if the wait ran out of rounds first.
        print("upload acknowledged by the server and deleted: " + (pendingUploads() == 0));

        // The player leaves the game for a while; the server publishes meanwhile.
        game.pause().stop();
        // ProcessLifecycleOwner moves to CREATED only after a delay, and that delay passes only as
        // await advances the Robolectric clock.
        await(() -> ProcessLifecycleOwner.get().getLifecycle().getCurrentState() == Lifecycle.State.CREATED);
        printLifecycle("game in the background");
        // Background lines are published under the device id while the game is stopped.
        publish(published, "background", AppLog.getDid());
        awaitReceived(published, "background");
        game.start().resume();
        printLifecycle("game back in the foreground");

        String uid = arg("uid", "42");
        // An AtomicBoolean, since the listener may run on another thread while await reads the
        // flag here.
        AtomicBoolean expired = new AtomicBoolean();
        syncService.setTokenExpiredListener(() -> {
            expired.set(true);
            print("token expired for user " + uid);
        });
        syncService.login("token-" + uid, "open-" + uid, uid);
        print("login as user " + uid);
        // User lines are keyed by the uid, not the device id.
        publish(published, "user", uid);
        awaitReceived(published, "user");

        // An empty POST to /sync/expire-token?uid=<uid>; the response is closed to free the
        // connection. A second login with the same token follows, and the wait ends once the
        // expiry listener has set the flag or the rounds run out.
        new OkHttpClient().newCall(new Request.Builder().url(server.url().resolve("/sync/expire-token?uid=" + uid))
                .post(RequestBody.create(null, new byte[0])).build()).execute().close();
        syncService.login("token-" + uid, "open-" + uid, uid);
        await(expired::get);
        syncService.logout();
        // Reads the uid from the coordinator's device info after logout.
        print("logout: sync user is now " + ServiceRegistry.get(SyncCoordinatorApi.class).getDeviceInfo().uid);
    }

    private static void printLifecycle(String step) {
        print(step + ": process lifecycle " + ProcessLifecycleOwner.get().getLifecycle().getCurrentState());
    }

    /** Lines "device|background|user <message type> <text>" of the publish file. */
    private static List<String[]> readPublished(String file) throws Exception {
        // Blank lines are skipped. Each line is trimmed and split on whitespace into at most 3
        // parts, so "device 7 hello world" gives ["device", "7", "hello world"]. A line with fewer
        // parts fails later, in publish or awaitReceived.
        List<String[]> lines = new ArrayList<>();
        for (String line : Files.readAllLines(Paths.get(file), UTF_8)) {
            if (!line.isBlank()) {
                lines.add(line.trim().split("\\s+", 3));
            }
        }
        return lines;
    }

    /**
     * Publishes only the lines whose first field equals bucket. "user" maps to Bucket.User and
     * every other bucket, including "background", to Bucket.Device. Each line is sent one by one
     * with its text encoded as UTF-8.
     */
    private void publish(List<String[]> lines, String bucket, String key) {
        for (String[] line : lines) {
            if (line[0].equals(bucket)) {
                Bucket target = "user".equals(bucket) ? Bucket.User : Bucket.Device;
                sync.publish(target, key, Integer.parseInt(line[1]), ConsumeType.OneByOne, ByteString.encodeUtf8(line[2]));
                print("server publishes to " + target.name().toLowerCase() + " " + key + ", type " + line[1] + ": " + line[2]);
            }
        }
    }

    /** Waits until each published line of the bucket whose type is listened to has arrived. */
    private void awaitReceived(List<String[]> lines, String bucket) throws InterruptedException {
        // Lines whose type is not listened to are left out because they never reach the listener.
        // If no line is selected, allMatch on the empty stream is true and the wait ends at once.
        List<String> types = Arrays.asList(arg("msgTypes", "7,8,9").split(","));
        await(() -> lines.stream().filter(l -> l[0].equals(bucket) && types.contains(l[1]))
                .allMatch(l -> received.contains(l[1] + ":" + l[2])), 2400);
    }

    /**
     * 2400 rounds by default.
     */
    private void await(BooleanSupplier done) throws InterruptedException {
        await(done, 2400);
    }

    /**
     * Lets the plug-in's threads and timers run: Robolectric's clock moves only when told, here 20
     * times faster than real time, so the minutes between compensation rounds pass in seconds.
     */
    private static void await(BooleanSupplier done, int rounds) throws InterruptedException {
        // The condition is checked before each round. 2400 rounds move the Robolectric clock 1200
        // s and take at least 60 s of real time. Running out of rounds returns silently, without
        // an exception.
        for (int i = 0; i < rounds && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            ShadowSystemClock.advanceBy(Duration.ofMillis(500));
            // The real sleep gives the plug-in's background threads time to run between clock
            // steps.
            Thread.sleep(25);
        }
    }

    private static int pendingUploads() {
        try {
            // The query runs on a new single-thread executor so the database is not touched from
            // the test's main thread. It counts the device-bucket uploads for this device plus
            // those of sync 1, each query capped at 100 rows. Any failure is rethrown as
            // IllegalStateException.
            return Executors.newSingleThreadExecutor().submit(() -> {
                SyncDao dao = ServiceRegistry.get(SyncDao.class);
                return dao.queryUploadItems(Bucket.Device, AppLog.getDid(), 100).size()
                        + dao.queryUploadItemsBySync(1, 100).size();
            }).get();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The host's monitor: prints each API event it gets. */
    private static class PrintingMonitor implements IMonitorService {
        @Override
        public boolean getLogTypeSwitch(String logType) {
            // Every log type is switched on, so every event reaches the printing methods.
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
