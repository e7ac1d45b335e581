/*
 * Exercises the log, sync and upload DAOs of AppDatabase. Rows are built by small helpers,
 * written, then read back to check that columns, enums and ordering survive the round trip. Every
 * DAO call goes through io on one worker thread and blocks until it finishes, so statements run
 * strictly in test order.
 */
package com.bytedance.sync.v2.presistence;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.arch.persistence.room.Room;

import com.bytedance.sync.v2.presistence.table.Snapshot;
import com.bytedance.sync.v2.presistence.table.SyncCursor;
import com.bytedance.sync.v2.presistence.table.SyncLog;
import com.bytedance.sync.v2.presistence.table.UploadItem;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import jaldalix.common.plugin.Bucket;
import jaldalix.common.plugin.Business;
import jaldalix.common.plugin.ConsumeType;
import jaldalix.common.plugin.OriginType;
import jaldalix.common.plugin.TopicType;

/**
 * The v2 database ("bd_sync_sdk_v2.db") and its DAOs on Robolectric's SQLite, off the main
 * thread as Room wants.
 */
@RunWith(RobolectricTestRunner.class)
public class V2DatabaseTest {
    /**
     * A single worker shared by both tests; because io waits on get(), DAO exceptions come back as
     * ExecutionException and fail the test.
     */
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();
    /**
     * Each test instance builds its own Room handle on the named database file.
     */
    private final AppDatabase db = Room.databaseBuilder(RuntimeEnvironment.getApplication(), AppDatabase.class,
            "bd_sync_sdk_v2.db").build();

    @AfterClass
    public static void stopWorker() {
        WORKER.shutdown();
    }

    /**
     * Lambdas that return a value resolve to this overload; blocks that return nothing, as in the
     * paired deletes, use the Runnable one.
     */
    private static <T> T io(Callable<T> call) throws Exception {
        return WORKER.submit(call).get();
    }

    private static void io(Runnable run) throws Exception {
        WORKER.submit(run).get();
    }

    /**
     * Derives the timestamps from the cursor: publishTs = 10 + cursor and receiveTs = 20 + cursor,
     * so cursor 3 gives 13 and 23. Business is always 30 and data is the cursor as a single byte.
     */
    private static SyncLog log(String syncId, long cursor, ConsumeType consumeType) {
        SyncLog log = new SyncLog();
        log.syncId = syncId;
        log.syncCursor = cursor;
        log.business = 30;
        log.did = "did-1";
        log.uid = "uid-1";
        log.data = new byte[]{(byte) cursor};
        log.md5 = "md5";
        log.consumeType = consumeType;
        log.dataType = OriginType.FILE_PATH;
        log.publishTs = 10 + cursor;
        log.receiveTs = 20 + cursor;
        log.bucket = Bucket.User;
        return log;
    }

    /**
     * Keeps list order, so array assertions check the DAO's ordering as well as its contents.
     */
    private static long[] cursors(List<SyncLog> logs) {
        long[] cursors = new long[logs.size()];
        for (int i = 0; i < cursors.length; i++) {
            cursors[i] = logs.get(i).syncCursor;
        }
        return cursors;
    }

    @Test
    public void logsAndSnapshotsAreStoredPagedAndDeleted() throws Exception {
        // SyncId 7 gets cursors 1 and 2 as OneByOne and cursor 3 as Increment; syncId 8 gets
        // cursor 1, which must survive the later deletes for syncId 7.
        io(() -> db.logDao().insertLogs(new ArrayList<>(Arrays.asList(log("7", 1, ConsumeType.OneByOne),
                log("7", 2, ConsumeType.OneByOne), log("7", 3, ConsumeType.Increment), log("8", 1, ConsumeType.OneByOne)))));

        // Of syncId 7's cursors 1, 2 and 3, the arguments 2 and 1 give back 2 and 3, in that
        // order.
        List<SyncLog> page = io(() -> db.logDao().findLogsBySyncIds(Collections.singleton(7L), 2, 1));
        assertArrayEquals(new long[]{2, 3}, cursors(page));
        // The second row of the page is cursor 3, the Increment log, so the enum and timestamp
        // checks read non-default values.
        SyncLog read = page.get(1);
        assertEquals("7", read.syncId);
        assertEquals(ConsumeType.Increment, read.consumeType);
        assertEquals(OriginType.FILE_PATH, read.dataType);
        assertEquals(13, read.publishTs);
        assertEquals(23, read.receiveTs);
        assertEquals(Bucket.User, read.bucket);
        assertArrayEquals(new long[]{1, 2}, cursors(io(() -> db.logDao().findLogsFromCursor(30, 2, ConsumeType.OneByOne, 1))));
        // Delete reports one row removed, which is the page row read above.
        assertEquals(1, (int) io(() -> db.logDao().delete(Collections.singletonList(read))));

        Snapshot snapshot = new Snapshot();
        snapshot.syncId = "7";
        snapshot.business = 30;
        snapshot.cursor = 2;
        snapshot.notified = 1;
        snapshot.dataType = OriginType.FILE_PATH;
        snapshot.consumeType = ConsumeType.Increment;
        snapshot.patchCnt = 4;
        // The insert returns a positive row id.
        assertTrue(io(() -> db.logDao().insertSnapshot(snapshot)) > 0);
        Snapshot stored = io(() -> db.logDao().findSnapshot("7", 30));
        assertEquals(1, stored.notified);
        assertEquals(4, stored.patchCnt);
        assertEquals(ConsumeType.Increment, stored.consumeType);
        assertEquals(1, io(() -> db.logDao().findSnapshots(10, 0)).size());
        // Once notified is changed from 1 to 2 and the row is replaced, findSnapshots no longer
        // returns it.
        snapshot.notified = 2;
        io(() -> db.logDao().replaceSnapshot(snapshot));
        assertTrue(io(() -> db.logDao().findSnapshots(10, 0)).isEmpty());

        // Both deletes run in a single worker task, as one statement lambda.
        io(() -> {
            db.logDao().deleteSnapshotsBySyncId("7");
            db.logDao().deleteLogsBySyncId("7");
        });
        assertNull(io(() -> db.logDao().findSnapshot("7", 30)));
        // Only syncId 8's log is left after the deletes for syncId 7.
        assertArrayEquals(new long[]{1}, cursors(io(() -> db.logDao().findLogsBySyncIds(Collections.singleton(8L), 10, 0))));
    }

    /**
     * Sets only recvCursor, so reportCursor starts at its default until updatePosition changes it.
     */
    private static SyncCursor cursor(String syncId, long recv) {
        SyncCursor cursor = new SyncCursor();
        cursor.syncId = syncId;
        cursor.did = "did-1";
        cursor.uid = "uid-1";
        cursor.topicType = TopicType.SpecTopic;
        cursor.bucket = Bucket.User;
        cursor.recvCursor = recv;
        return cursor;
    }

    private static UploadItem upload(long business) {
        UploadItem item = new UploadItem();
        item.business = business;
        item.did = "did-1";
        item.uid = "uid-1";
        item.data = new byte[]{1};
        return item;
    }

    @Test
    public void cursorsAreUpsertedAndUploadsDeletedByCursor() throws Exception {
        io(() -> db.syncDao().upsertCursors(Arrays.asList(cursor("7", 1), cursor("9", 1))));
        // A second upsert for syncId 7 replaces its recvCursor of 1 with 5 rather than adding a
        // row.
        io(() -> db.syncDao().upsertCursors(Collections.singletonList(cursor("7", 5))));
        // updatePosition touches exactly one row and writes reportCursor 4, while recvCursor stays
        // at 5.
        assertEquals(1, (int) io(() -> db.syncDao().updatePosition("7", 4)));
        SyncCursor stored = io(() -> db.syncDao().findCursorById(7));
        assertEquals(5, stored.recvCursor);
        assertEquals(4, stored.reportCursor);
        assertEquals(TopicType.SpecTopic, stored.topicType);
        // Both stored cursors share did-1, so both come back before syncId 9 is deleted.
        assertEquals(2, io(() -> db.syncDao().findCursorsByDid("did-1")).size());
        io(() -> db.syncDao().deleteCursors(Collections.singletonList("9")));
        assertEquals(1, io(() -> db.syncDao().findAllCursors()).size());

        Business business = new Business();
        business.id = 30;
        business.bucket = Bucket.Device;
        io(() -> db.syncDao().replaceBusinesses(Collections.singletonList(business)));
        // ConsumeType was never set on the business, so OneByOne is the value the table round trip
        // gives back.
        assertEquals(ConsumeType.OneByOne, io(() -> db.syncDao().findAllBusinesses()).get(0).consumeType);

        long first = io(() -> db.uploadDao().insert(upload(30)));
        io(() -> db.uploadDao().insert(upload(30)));
        io(() -> db.uploadDao().insert(upload(99)));
        // Two business-30 rows come back, oldest first: the id of the first insert is at index 0.
        List<UploadItem> pending = io(() -> db.uploadDao().findUploadsByUid(Bucket.Device, "did-1", "uid-1", 10));
        assertEquals(2, pending.size());
        assertEquals(first, pending.get(0).id);
        // Gives the two pending rows syncId 7 with cursors 1 and 2, so deleteRange and
        // findUploadsBySyncId can pick them by cursor.
        for (int i = 0; i < pending.size(); i++) {
            pending.get(i).syncId = "7";
            pending.get(i).cursor = i + 1;
        }
        assertEquals(2, (int) io(() -> db.uploadDao().update(pending)));
        // After the update, findUploads returns nothing for the Device bucket.
        assertTrue(io(() -> db.uploadDao().findUploads(Bucket.Device, "did-1", 10)).isEmpty());
        // Deleting the range 1..1 removes cursor 1 and leaves only the row with cursor 2.
        io(() -> db.uploadDao().deleteRange(1, 1));
        List<UploadItem> left = io(() -> db.uploadDao().findUploadsBySyncId("7", 10));
        assertEquals(1, left.size());
        assertEquals(2, left.get(0).cursor);
    }
}
