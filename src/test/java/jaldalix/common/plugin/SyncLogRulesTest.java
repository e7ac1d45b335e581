/*
 * setUp puts the real DAO, file storage, coordinator, calibration processor and an
 * EventQueueManager that records into dropped into ServiceRegistry, and gives the ChannelSender a
 * sink that copies every outgoing protocol into sent. A session for business 8 sends its payloads
 * to delivered on a HandlerThread looper. Each test feeds Data protocols to SyncLogHandler.accept
 * and then checks what was sent, what is stored and what was delivered. All handler and DAO calls
 * go through the single-thread db executor, so they run one at a time, in order, off the test
 * thread.
 */
package jaldalix.common.plugin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.HandlerThread;
import android.os.Looper;

import com.bytedance.sync.CalibrationProcessor;
import com.bytedance.sync.LazyValue;
import com.bytedance.sync.SessionRegistry;
import com.bytedance.sync.SyncConfig2;
import com.bytedance.sync.persistence.SyncDao;
import com.bytedance.sync.persistence.SyncDataStore;
import com.ss.android.ug.bus.EventBus;
import com.ss.android.ug.bus.ServiceRegistry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okio.ByteString;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The rules received data rests on: a run after the stored cursor is stored and acknowledged,
 * cursors already held are not stored again, a gap resets the sync id and asks for calibration, and
 * a payload too big for the database goes through a file and reaches the listener byte for byte.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncLogRulesTest {
    /**
     * Every protocol handed to the sink, ACKs and calibrations included; last() reads the newest
     * one.
     */
    private final List<SyncProtocol> sent = new ArrayList<>();
    /**
     * Records what the EventQueueManager is given; the gap case expects the sync id 5.
     */
    private final List<Long> dropped = new ArrayList<>();
    /**
     * The session listener writes from the HandlerThread while the test thread polls, so the list
     * must tolerate concurrent access.
     */
    private final List<byte[]> delivered = new CopyOnWriteArrayList<>();
    private final ExecutorService db = Executors.newSingleThreadExecutor();
    private SyncLogHandler handler;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        ServiceRegistry.register(SyncDao.class, new SyncDataStore(app));
        ServiceRegistry.register(FileStorage.class, new FileStorage(app));
        SyncCoordinator coordinator = new SyncCoordinator(app, new SyncHost() {
            @Override
            public String getUid() {
                return null;
            }

            @Override
            public void subscribeReady(EventBus.EventListener listener) {
            }

            @Override
            public void subscribeResume(EventBus.EventListener listener) {
            }

            @Override
            public void subscribePause(EventBus.EventListener listener) {
            }

            @Override
            public void onTokenExpired() {
            }
        });
        // Matches the did "d1" that receive puts in every header.
        coordinator.setDeviceId("d1");
        ServiceRegistry.register(SyncCoordinatorApi.class, coordinator);
        ChannelSender sender = new ChannelSender(Collections::emptyMap, new MessageSink() {
            @Override
            public void register(MessageBatch batch) {
                sent.addAll(batch.messages);
            }

            @Override
            public void dispatch(SyncProtocol protocol, boolean canFallback) {
                sent.add(protocol);
            }

            @Override
            public boolean isActive() {
                // Reports the sink as inactive.
                return false;
            }
        });
        ServiceRegistry.register(CalibrationHandler.class, new CalibrationProcessor(sender));
        ServiceRegistry.register(EventQueueManager.class, (EventQueueManager) dropped::add);
        // The looper is created, with its own started HandlerThread, only when the dispatcher
        // first asks for it.
        LazyValue<Looper> looper = new LazyValue<Looper>() {
            @Override
            public Looper create(Object... args) {
                HandlerThread thread = new HandlerThread("sync-test");
                thread.start();
                return thread.getLooper();
            }
        };
        SessionRegistry sessions = new SessionRegistry(bizId -> { }, bizId -> null);
        // Only payloads for business 8 reach this listener; the default business 7 used by receive
        // does not.
        sessions.acquireSession(new SyncConfig2.ConfigBuilder(8).addListener(payload -> delivered.add(payload.data)).build());
        SyncLogDispatcher logs = new SyncLogDispatcher(sessions, coordinator, looper);
        handler = new SyncLogHandler(app, sender, logs);
    }

    @Test
    public void storesNewCursorsOnceAndCalibratesOnAGap() throws Exception {
        // Cursors 1 and 2 follow an empty store, so both are stored and the ACK carries the
        // highest one, 2.
        receive(1, 2);
        assertEquals(MessageType.ACK, last().header.flag);
        assertEquals(Long.valueOf(2), last().cursors.get(0).cursor);
        assertEquals(List.of(1L, 2L), stored());

        receive(1, 2);
        // Resending 1 and 2 stores nothing new; in 2,3 only 3 is new, so the store holds 1, 2, 3
        // and the ACK carries 3.
        receive(2, 3);
        assertEquals(Long.valueOf(3), last().cursors.get(0).cursor);
        assertEquals(List.of(1L, 2L, 3L), stored());

        // After 3, a batch starting at 6 leaves 4 and 5 missing: a Calibration is sent, sync id 5
        // is handed on, and the stored logs are cleared.
        receive(6, 7);
        assertEquals(MessageType.Calibration, last().header.flag);
        assertEquals(List.of(5L), dropped);
        assertTrue(stored().isEmpty());
    }

    @Test
    public void payloadKeptInAFileReachesTheListenerUnchanged() throws Exception {
        // 60 KiB of random bytes with a fixed seed, so each run uses the same payload.
        byte[] big = new byte[60 * 1024];
        new Random(1).nextBytes(big);
        receive(8, ByteString.of(big), 1);
        // Delivery happens on the looper thread, so the test polls up to 100 × 20 ms = 2 s before
        // it checks.
        for (int i = 0; i < 100 && delivered.isEmpty(); i++) {
            Thread.sleep(20);
        }
        assertArrayEquals(big, delivered.get(0));
    }

    private SyncProtocol last() {
        return sent.get(sent.size() - 1);
    }

    private List<Long> stored() throws Exception {
        return call(() -> {
            List<Long> cursors = new ArrayList<>();
            // Reads the stored logs on the db thread and returns their cursors in the order the
            // DAO gives them.
            for (SyncLog log : ServiceRegistry.get(SyncDao.class).querySyncLogsByRange(5, 100, 0)) {
                cursors.add(log.cursor);
            }
            return cursors;
        });
    }

    private void receive(long... cursors) throws Exception {
        // Uses business 7 with a payload "p<cursor>" for each cursor.
        receive(7, null, cursors);
    }

    private void receive(int business, ByteString payload, long... cursors) throws Exception {
        List<SyncCursor> cursorList = new ArrayList<>();
        List<BsyncPayload> payloads = new ArrayList<>();
        for (long cursor : cursors) {
            cursorList.add(new SyncCursor.SyncCursorBuilder().setCursorId(cursor).buildCursor());
            // Each cursor gets its own payload, at the same index, marked Valid.
            payloads.add(new BsyncPayload.BsyncPayloadBuilder().setBusiness(business)
                    .setPayload(payload != null ? payload : ByteString.encodeUtf8("p" + cursor)).setStatus(ValidFlag.Valid).buildMessage());
        }
        // Every batch claims sync id 5 in the device bucket for did "d1" in Normal mode, so all
        // batches fall in the same cursor sequence.
        SyncProtocol data = new SyncProtocol.SyncProtocolBuilder()
                .setHeader(new BsyncHeader.HeaderBuilder().setVersion(SyncVersion.V1).setFlag(MessageType.Data)
                        .setSyncId(5L).setBucket(Bucket.Device).setDid("d1").setPackageType(SyncMode.Normal).buildHeader())
                .setCursors(cursorList).setPayloads(payloads).buildProtocol();
        // accept runs on the db thread and must return true for every batch the tests send.
        assertTrue(call(() -> handler.accept(data)));
    }

    private <T> T call(Callable<T> task) throws Exception {
        // Blocks until the task finishes, and rethrows its failure wrapped in an
        // ExecutionException.
        return db.submit(task).get();
    }
}
