/*
 * Drives WsFirstCompensator and CompensatorService on a dedicated "sync" HandlerThread whose
 * looper clock the test moves forward in whole seconds. The shared WsConnectionMonitor is flipped
 * by hand to fake the socket. HTTPS traffic goes to a MockWebServer and is decoded back into
 * SyncProtocol lists with the same ChannelCodec the services use. setUp must start the server and
 * thread and register the store, codec and a fixed-device coordinator in ServiceRegistry before
 * any service is built. Database work is always posted to the sync thread through onSyncThread.
 */
package com.bytedance.sync.compensate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.arch.lifecycle.ProcessLifecycleOwnerInitializer;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.bytedance.sync.LazyValue;
import com.bytedance.sync.SyncConfig;
import com.bytedance.sync.persistence.SyncDao;
import com.bytedance.sync.persistence.SyncDataStore;
import com.bytedance.sync.v2.WsConnection;
import com.ss.android.ug.bus.EventBus;
import com.ss.android.ug.bus.ServiceRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import jaldalix.common.plugin.Bucket;
import jaldalix.common.plugin.BusinessEntity;
import jaldalix.common.plugin.ChannelApi;
import jaldalix.common.plugin.ChannelCodec;
import jaldalix.common.plugin.ChannelConfig;
import jaldalix.common.plugin.ConnectionTracker;
import jaldalix.common.plugin.ContentType;
import jaldalix.common.plugin.MessageType;
import jaldalix.common.plugin.PollSettings;
import jaldalix.common.plugin.SyncCodecService;
import jaldalix.common.plugin.SyncCoordinator;
import jaldalix.common.plugin.SyncCoordinatorApi;
import jaldalix.common.plugin.SyncState;
import jaldalix.common.plugin.SyncOperation;
import jaldalix.common.plugin.SyncProtocol;
import jaldalix.common.plugin.UploadSyncLog;
import jaldalix.common.plugin.WsConnectionMonitor;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.ByteString;

@RunWith(RobolectricTestRunner.class)
public class CompensatorTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final MockWebServer server = new MockWebServer();
    /**
     * Uses the same channel id as config.channelId, and setUp hands this instance to the config,
     * so onConnected and onDisconnected calls here reach the compensators.
     */
    private final WsConnectionMonitor monitor = new WsConnectionMonitor(1);
    private final SyncConfig config = new SyncConfig();
    /**
     * Registered as the SyncCodecService, so requests are encoded with this instance and
     * takeProtocols decodes them the same way.
     */
    private final ChannelCodec codec = new ChannelCodec(1, 2);
    /**
     * Only RecordingApi writes here, one entry per send, which lets the first test count sends
     * without HTTP.
     */
    private final List<String> sent = new ArrayList<>();
    // Like the "sync-sdk-v2" thread: the compensators query the database, which Room keeps off the
    // main thread.
    private final HandlerThread syncThread = new HandlerThread("sync");
    /**
     * The looper is read only when create runs, and setUp has already started the thread by then;
     * calling getLooper before start would not give a usable looper.
     */
    private final LazyValue<Looper> syncLooper = new LazyValue<Looper>() {
        @Override
        public Looper create(Object... args) {
            return syncThread.getLooper();
        }
    };
    private ConnectionTracker tracker;
    private SyncDao store;

    @Before
    public void setUp() throws Exception {
        server.start();
        syncThread.start();
        // Empty replies: an empty SyncPipeline.
        for (int i = 0; i < 8; i++) {
            // Each HTTP request the services make takes one of these replies.
            server.enqueue(new MockResponse());
        }
        config.channelId = 1;
        config.connectionMonitor = monitor;
        config.connection = new WsConnection(context, config);
        config.httpUrl = server.url("/sync").toString();
        // The client hook yields an empty map on every call.
        config.channelClient = Collections::emptyMap;
        // Built after the monitor and connection are set on the config, which the tracker receives
        // whole.
        tracker = new ConnectionTracker(config);
        store = new SyncDataStore(context);
        ServiceRegistry.register(SyncDao.class, store);
        ServiceRegistry.register(SyncCodecService.class, codec);
        // The device info did1 and uid1 matches the rows that row() builds, so the user-bucket row
        // with uid1 counts for this device. The callback methods do nothing, so no ready events
        // ever fire.
        ServiceRegistry.register(SyncCoordinatorApi.class, new SyncCoordinatorApi() {
            @Override
            public SyncCoordinator.DeviceInfo getDeviceInfo() {
                return new SyncCoordinator.DeviceInfo("did1", "uid1");
            }

            @Override
            public void addCallback(EventBus.EventListener<Void> callback) {
            }

            @Override
            public void addReadyCallback(EventBus.EventListener<Void> callback) {
            }

            @Override
            public void removeCallback(EventBus.EventListener<Void> callback) {
            }

            @Override
            public void registerHostListeners() {
            }

            @Override
            public void setDeviceId(String deviceId) {
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        // JUnit builds a new instance per test, so each test gets a fresh HandlerThread, and
        // quitting it here ends that thread.
        syncThread.quit();
    }

    @Test
    public void wsFirstSwitchesModeOnlyWhenTheStateHoldsForTheDelay() {
        // RecordingApi reports isConnected false and records sends in sent, so nothing in this
        // test reaches the server.
        WsFirstCompensator compensator = new WsFirstCompensator(() -> true, syncLooper, new RecordingApi(), tracker, config);
        // The socket is down at start: HTTPS heartbeat at once, then every 60 s in the foreground.
        onSyncThread(() -> compensator.start(new PollSettings(), false));
        // start ran on the sync thread inside onSyncThread, so its immediate heartbeat is already
        // counted.
        assertEquals(1, sent.size());

        monitor.onConnected(null);
        // Connected for the full 5 s, so the switch to WebSocket mode takes effect here.
        idle(5);
        // Connected for the 5 s delay: the WebSocket mode waits a background interval (300 s), so
        // the 60 s heartbeat of the HTTPS mode is gone.
        idle(60);
        // 65 s have passed in WebSocket mode with no send, because its 300 s interval has not come
        // round.
        assertEquals(1, sent.size());

        // A flip back within the delay cancels the pending switch.
        monitor.onDisconnected();
        // The socket is down for 2 s and then back up, so the down state never lasts the 5 s
        // delay.
        idle(2);
        monitor.onConnected(null);
        idle(10);
        // 10 s later the count is still 1, so no switch happened.
        assertEquals(1, sent.size());

        monitor.onDisconnected();
        // After 4 s the pending switch to HTTPS mode has not fired.
        idle(4);
        assertEquals(1, sent.size());
        idle(1);
        // At exactly 5 s the switch fires and HTTPS mode sends its heartbeat at once, bringing the
        // count to 2.
        assertEquals(2, sent.size());

        // A change still waiting for its delay is dropped with the compensator.
        monitor.onConnected(null);
        idle(5);
        monitor.onDisconnected();
        // Destroyed 5 s after reconnecting, while the switch for the following disconnect still
        // waits on its delay.
        onSyncThread(compensator::destroy);
        idle(5);
        // The full 5 s has now passed, and the count stays 2 because the pending switch was
        // dropped.
        assertEquals(2, sent.size());
    }

    @Test
    public void intervalsFollowTheForegroundState() throws Exception {
        // As an app's merged manifest would: the lifecycle library's provider starts
        // ProcessLifecycleOwner, which then follows the game's activity.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        // No state rows are stored in this test, so each round is a bare heartbeat.
        CompensatorService service = newService();
        service.startCompensation();
        // setup moves the activity to resumed, which puts the process in the foreground before the
        // first round.
        ActivityController<Activity> game = Robolectric.buildActivity(Activity.class).setup();
        // WebSocket mode waits 1 s plus event_send_delay (5 s); the socket is down, so HTTPS
        // heartbeats start at once.
        idle(6);
        // First round at 6 s: the 1 s wait plus the 5 s delay.
        takeProtocols();
        idle(60);
        // The next foreground heartbeat comes 60 s later.
        takeProtocols();

        game.pause().stop();
        // ProcessLifecycleOwner reports ON_STOP 700 ms after the last activity stops.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        // The delay already posted keeps its 60 s; the next one is the background 300 s.
        idle(60);
        // The heartbeat already posted fires at its original 60 s, even though the app is now in
        // the background.
        takeProtocols();
        idle(299);
        // After 299 s nothing has arrived; the 300 ms wall-clock wait gives a late request time to
        // reach the server.
        assertNull(server.takeRequest(300, TimeUnit.MILLISECONDS));
        idle(1);
        // The 300th second brings the background heartbeat.
        takeProtocols();
        service.stopCompensation();
        // Runs tasks already due on the sync looper before tearDown quits it.
        idle(0);
    }

    @Test
    public void heartbeatGivesWayToPollOnceTwoBucketsAreBound() throws Exception {
        // Device row with sync id 11 and server cursor 7, and no uid.
        onSyncThread(() -> store.insertBusinesses(row(Bucket.Device, 11, 7, null), new BusinessEntity[0]));
        // User row with sync id 12, server cursor 9 and uid1, which matches the coordinator's uid.
        onSyncThread(() -> store.insertBusinesses(row(Bucket.User, 12, 9, "uid1"), new BusinessEntity[0]));
        CompensatorService service = newService();
        service.startCompensation();
        idle(6);
        List<SyncProtocol> heartbeat = takeProtocols();
        assertEquals(MessageType.Event, heartbeat.get(0).header.flag);
        // The AppEvent info is the SyncHeartbeat operation value followed by three zero bytes.
        assertEquals(ByteString.of((byte) SyncOperation.SyncHeartbeat.getValue(), (byte) 0, (byte) 0, (byte) 0),
            heartbeat.get(0).header.infos.get(ContentType.AppEvent.getValue()));
        // One protocol for each stored row.
        assertEquals(2, heartbeat.size());

        // HeartbeatHandler reports each bound bucket on the sync thread.
        onSyncThread(() -> service.markBound(Bucket.Device));
        // The same bucket marked twice still counts as one, so no poll follows.
        onSyncThread(() -> service.markBound(Bucket.Device));
        assertNull(server.takeRequest(300, TimeUnit.MILLISECONDS));
        // A second distinct bucket is now bound, which sends the polls at once.
        onSyncThread(() -> service.markBound(Bucket.User));
        List<SyncProtocol> polls = takeProtocols();
        Set<Long> cursors = new HashSet<>();
        for (SyncProtocol poll : polls) {
            assertEquals(MessageType.Poll, poll.header.flag);
            cursors.add(poll.cursors.get(0).cursor);
        }
        // Each poll carries its row's server cursor: 7 for the device row and 9 for the user row.
        assertEquals(new HashSet<>(Arrays.asList(7L, 9L)), cursors);
        service.stopCompensation();
        idle(0);
    }

    @Test
    public void bucketsBoundBeforeTheFirstRoundStartItAtOnceWithPoll() throws Exception {
        onSyncThread(() -> store.insertBusinesses(row(Bucket.Device, 11, 7, null), new BusinessEntity[0]));
        CompensatorService service = newService();
        service.startCompensation();
        // Both buckets are bound right after start, before the 6 s first round.
        onSyncThread(() -> service.markBound(Bucket.Device));
        onSyncThread(() -> service.markBound(Bucket.User));
        // With no idle, the very first request is already a Poll, not a heartbeat.
        assertEquals(MessageType.Poll, takeProtocols().get(0).header.flag);
        service.stopCompensation();
        idle(0);
    }

    private CompensatorService newService() {
        // The default channel settings supply the 1 s plus 5 s first round and the 60 s and 300 s
        // intervals these tests count on.
        return new CompensatorService(context, config, tracker, syncLooper, new ChannelConfig().createDefault());
    }

    /**
     * The did is always did1, the coordinator's device id; pass a null uid for device rows.
     */
    private static SyncState row(Bucket bucket, long syncId, long serverCursor, String uid) {
        SyncState row = new SyncState();
        row.bucketType = bucket;
        row.syncId = syncId;
        row.did = "did1";
        row.uid = uid;
        row.serverCursor = serverCursor;
        return row;
    }

    private List<SyncProtocol> takeProtocols() throws InterruptedException {
        // Generous: requests wait their turn on the shared SyncExecutor, where a WebSocket send of
        // another service may hold it for up to 5 s.
        RecordedRequest request = server.takeRequest(30, TimeUnit.SECONDS);
        // A null request means nothing arrived within 30 s.
        assertNotNull("no request reached the server", request);
        return codec.decode(request.getBody().readByteArray()).protocols;
    }

    private void onSyncThread(Runnable task) {
        // Posting and then idling for zero seconds makes the task run on the sync thread before
        // this helper returns.
        new Handler(syncThread.getLooper()).post(task);
        idle(0);
    }

    private void idle(long seconds) {
        // Moves the sync looper's clock forward, and every task due within that span runs in time
        // order.
        shadowOf(syncThread.getLooper()).idleFor(seconds, TimeUnit.SECONDS);
    }

    private final class RecordingApi implements ChannelApi {
        @Override
        public void sendEvents(SyncCoordinator.DeviceInfo deviceInfo, List<SyncState> list, SyncOperation operation) {
            sent.add(operation.name());
        }

        @Override
        public void sendPolls(List<SyncState> list) {
            sent.add("Poll");
        }

        @Override
        public void sendAck(SyncState resourceItem) {
        }

        @Override
        public boolean isConnected() {
            return false;
        }

        @Override
        public void sendPacket(SyncProtocol syncProtocol) {
        }

        @Override
        public void sendCalibration(long j, Bucket bucket, String str) {
        }

        @Override
        public void sendPayload(long j, List<UploadSyncLog> list, boolean z) {
        }
    }
}
