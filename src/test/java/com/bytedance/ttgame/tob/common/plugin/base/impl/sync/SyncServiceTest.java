/*
 * Runs the sync service end to end against SyncServer, routed under /sync/ on the server
 * replacement. A single test walks in order through start, pushes per business type, an upload,
 * unregistering, login with the user bucket, token expiry and logout. Core config points the SDK's
 * ws and http URLs at the local server. Because delivery runs on the SDK's threads and timers,
 * each step waits through await, which pumps the main looper and the shadow clock.
 */
package com.bytedance.ttgame.tob.common.plugin.base.impl.sync;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.Pair;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.InitConfig;
import com.bytedance.sync.SyncConfig2;
import com.bytedance.sync.persistence.SyncDao;
import com.bytedance.ttgame.tob.common.host.base.api.core.ICoreDataService;
import com.bytedance.ttgame.tob.common.host.base.impl.CoreDataService;
import com.bytedance.ttgame.tob.common.plugin.api.sync.SyncDataListener;
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager;
import com.ss.android.ug.bus.ServiceRegistry;

import jaldalix.common.plugin.Bucket;
import jaldalix.common.plugin.ConsumeType;
import jaldalix.common.plugin.SyncCoordinatorApi;
import jaldalix.common.plugin.SyncHandle;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okio.ByteString;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import server.ServerReplacement;
import server.SyncServer;

/**
 * The sync service from the game's side, against the server replacement on loopback: start, data
 * per message type, upload, login and token expiry, logout.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncServiceTest {
    private final SyncServer sync = new SyncServer();
    private final ServerReplacement server = new ServerReplacement().route("/sync/", sync::dispatch);

    @After
    public void stop() throws Exception {
        server.stop();
    }

    @Test
    public void syncFromStartToLogout() throws Exception {
        server.start();
        Application app = RuntimeEnvironment.getApplication();
        AppLog.init(app, new InitConfig("10001", "test", 1));
        CoreDataService core = new CoreDataService(app, "10001", Pair.create("1.0.0", 100), Pair.create("2.1.0.2", 21002), "test");
        core.getConfig().syncWsUrl = server.url().resolve("/sync/ws").toString().replaceFirst("^http", "ws");
        core.getConfig().syncHttpUrl = server.url().resolve("/sync/http").toString();
        ServiceManager.registerService(ICoreDataService.class, core);
        String did = AppLog.getDid();

        List<String> got = new CopyOnWriteArrayList<>();
        // Records each delivery as "type:text", so assertions match on business type and payload
        // together.
        SyncDataListener listener = (type, data) -> got.add(type + ":" + new String(data, UTF_8));
        SyncService service = new SyncService();
        // Registered before init: the listener waits for the SDK.
        service.registerSyncDataListener(7, listener);
        // Published before onInit, so "held" checks delivery of data that was queued before the
        // SDK started.
        sync.publish(Bucket.Device, did, 7, ConsumeType.OneByOne, ByteString.encodeUtf8("held"));
        // Type 8 has no listener yet; this earlier message is not asserted, while later type-8
        // data is.
        sync.publish(Bucket.Device, did, 8, ConsumeType.OneByOne, ByteString.encodeUtf8("first"));
        service.onInit(app);
        await(() -> got.contains("7:held"));
        sync.publish(Bucket.Device, did, 7, ConsumeType.OneByOne, ByteString.encodeUtf8("pushed"));
        await(() -> got.contains("7:pushed"));

        // An upload of a business the server has named is acknowledged and then deleted; the server
        // holds it as the business's data.
        service.registerSyncDataListener(8, listener);
        SyncHandle handle = com.bytedance.sync.SyncManager.getInstance().register(new SyncConfig2.ConfigBuilder(8).build());
        // The handle is registered straight on SyncManager for business 8, and send must report
        // success.
        assertTrue(handle.send(app, "up".getBytes(UTF_8)).isSuccess());
        // Waits both for the server to echo the upload back as type-8 data and for the local
        // upload queue to empty.
        await(() -> got.contains("8:up") && pendingUploads() == 0);

        // Unregistered: later data of that type does not reach the listener.
        service.unregisterSyncDataListener(7, listener);
        sync.publish(Bucket.Device, did, 7, ConsumeType.OneByOne, ByteString.encodeUtf8("unheard"));
        sync.publish(Bucket.Device, did, 8, ConsumeType.OneByOne, ByteString.encodeUtf8("after"));
        // Waiting on the later type-8 message gives the type-7 one time to arrive before the
        // negative check.
        await(() -> got.contains("8:after"));
        assertFalse(got.contains("7:unheard"));

        // Login: the user's bucket comes; an expired token reaches its listener.
        boolean[] expired = new boolean[1];
        // A one-element array, because the lambda can only capture an effectively final local.
        service.setTokenExpiredListener(() -> expired[0] = true);
        service.registerSyncDataListener(9, listener);
        // Published to user 42's bucket before login, so the login must bring this data.
        sync.publish(Bucket.User, "42", 9, ConsumeType.OneByOne, ByteString.encodeUtf8("for 42"));
        service.login("token", "open-42", "42");
        await(() -> got.contains("9:for 42"));
        // Marks user 42's token expired on the server; the second login then has to report it to
        // the listener.
        post("/sync/expire-token?uid=42");
        service.login("token", "open-42", "42");
        await(() -> expired[0]);

        service.logout();
        // After logout the coordinator's device info carries uid "0".
        assertEquals("0", ServiceRegistry.get(SyncCoordinatorApi.class).getDeviceInfo().uid);
        // "held" arrived exactly once, despite the later reconnects and logins.
        assertEquals(1, got.stream().filter("7:held"::equals).count());
    }

    private int pendingUploads() {
        try {
            // Runs the DAO queries on a separate single-thread executor, off the main thread. It
            // adds the Device-bucket uploads for this did to the count from
            // queryUploadItemsBySync.
            return Executors.newSingleThreadExecutor().submit(() -> ServiceRegistry.get(SyncDao.class)
                    .queryUploadItems(Bucket.Device, AppLog.getDid(), 10).size()
                    + ServiceRegistry.get(SyncDao.class).queryUploadItemsBySync(1, 10).size()).get();
        } catch (Exception e) {
            // Any failure of the query becomes an assertion failure in the waiting test.
            throw new AssertionError(e);
        }
    }

    private void post(String path) throws Exception {
        // Sends an empty POST and closes the response, which is all the server's control paths
        // need.
        new OkHttpClient().newCall(new Request.Builder().url(server.url().resolve(path))
                .post(RequestBody.create(null, new byte[0])).build()).execute().close();
    }

    /** Lets the SDK's threads and timers run (Robolectric's clock moves only when told). */
    static void await(BooleanSupplier done) throws InterruptedException {
        // At most 400 rounds of 100 ms on the shadow clock plus 25 ms of real sleep, which is
        // about 40 s simulated and 10 s real.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            ShadowSystemClock.advanceBy(Duration.ofMillis(100));
            Thread.sleep(25);
        }
        // Checks again after the loop, so running out of rounds fails the test.
        assertTrue(done.getAsBoolean());
    }
}
