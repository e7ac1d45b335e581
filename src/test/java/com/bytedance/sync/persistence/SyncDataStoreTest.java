/*
 * Exercises SyncDataStore's tables for sync logs, per-sync-id cursor rows, snapshots, businesses
 * and pending uploads. Each test builds its own store. Every call goes through io, which submits
 * the call to one single-thread executor and blocks on the Future, so calls run strictly in order
 * and store exceptions reach the test. The row builders fix did to "did-1", so queries by did
 * always match.
 */
package com.bytedance.sync.persistence;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import jaldalix.common.plugin.Bucket;
import jaldalix.common.plugin.BusinessEntity;
import jaldalix.common.plugin.ConsumeType;
import jaldalix.common.plugin.OriginType;
import jaldalix.common.plugin.Snapshot;
import jaldalix.common.plugin.SyncState;
import jaldalix.common.plugin.SyncLog;
import jaldalix.common.plugin.UploadSyncLog;
import jaldalix.common.plugin.ValidFlag;

/**
 * The v1 store on Robolectric's SQLite. Room refuses queries on the main thread, so every call
 * runs on a worker, as in the SDK.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncDataStoreTest {
    /**
     * Shared by all tests and shut down once in stopWorker.
     */
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();
    private final SyncDataStore store = new SyncDataStore(RuntimeEnvironment.getApplication());

    @AfterClass
    public static void stopWorker() {
        WORKER.shutdown();
    }

    private static <T> T io(Callable<T> call) throws Exception {
        // get blocks until the call finishes and rethrows a failure wrapped in ExecutionException,
        // which fails the test.
        return WORKER.submit(call).get();
    }

    /**
     * Lambdas whose body yields a value bind to the Callable overload, and void ones bind here.
     */
    private static void io(Runnable run) throws Exception {
        WORKER.submit(run).get();
    }

    private static SyncState header(long syncId, Bucket bucket, String uid, long serverCursor) {
        SyncState header = new SyncState();
        header.syncId = syncId;
        header.bucketType = bucket;
        header.did = "did-1";
        header.uid = uid;
        header.serverCursor = serverCursor;
        return header;
    }

    /**
     * Every field is derived from the cursor, so a read row shows which log it came from; cursor 2
     * gives data {2}, md5 "md5-2" and ts 1002.
     */
    private static SyncLog log(long syncId, long cursor, long business) {
        SyncLog log = new SyncLog();
        log.syncId = syncId;
        log.cursor = cursor;
        log.businessId = business;
        log.bucketType = Bucket.User;
        log.did = "did-1";
        log.uid = "uid-1";
        log.data = new byte[]{(byte) cursor};
        log.md5 = "md5-" + cursor;
        log.consumeType = ConsumeType.OneByOne;
        log.status = ValidFlag.Valid;
        log.dataType = OriginType.FILE_PATH;
        log.ts = 1000 + cursor;
        return log;
    }

    /**
     * Keeps list order, so assertArrayEquals on the result also checks the order the store
     * returned.
     */
    private static long[] cursors(List<SyncLog> logs) {
        long[] cursors = new long[logs.size()];
        for (int i = 0; i < cursors.length; i++) {
            cursors[i] = logs.get(i).cursor;
        }
        return cursors;
    }

    @Test
    public void syncLogsAreStoredReadByRangeAndDeletedOnDelivery() throws Exception {
        // Four logs under sync id 7 and business 30, plus one under sync id 8 and business 31 that
        // no sync-id-7 query may return.
        SyncLog[] logs = {log(7, 1, 30), log(7, 2, 30), log(7, 3, 30), log(7, 4, 30), log(8, 1, 31)};
        io(() -> store.insertSyncLogs(logs, header(7, Bucket.User, "uid-1", 4)));

        // limit 2, offset 1: the second and third log of sync id 7.
        List<SyncLog> page = io(() -> store.querySyncLogsByRange(7, 2, 1));
        assertArrayEquals(new long[]{2, 3}, cursors(page));
        SyncLog read = page.get(0);
        assertEquals(30, read.businessId);
        assertEquals(Bucket.User, read.bucketType);
        assertEquals("did-1", read.did);
        assertEquals("uid-1", read.uid);
        // These values come from log(7, 2, 30), which confirms every column survives the round
        // trip.
        assertArrayEquals(new byte[]{2}, read.data);
        assertEquals("md5-2", read.md5);
        assertEquals(ValidFlag.Valid, read.status);
        assertEquals(OriginType.FILE_PATH, read.dataType);
        assertEquals(1002, read.ts);

        // Only the four business-30 logs come back, in cursor order, and the business-31 log is
        // left out.
        assertArrayEquals(new long[]{1, 2, 3, 4}, cursors(io(() -> store.querySyncLogsByBusiness("did-1", "uid-1", 30))));
        assertTrue(io(() -> store.deleteSyncLog(read)));
        // The row is gone after the first delete, so the second one reports false.
        assertFalse(io(() -> store.deleteSyncLog(read)));
        // Limit 10 and offset 0 return everything left for sync id 7, with cursor 2 gone.
        assertArrayEquals(new long[]{1, 3, 4}, cursors(io(() -> store.querySyncLogsByRange(7, 10, 0))));
    }

    @Test
    public void cursorRowIsInsertedOnceThenUpdated() throws Exception {
        io(() -> store.insertSyncLogs(new SyncLog[]{log(7, 1, 30)}, header(7, Bucket.User, "uid-1", 1)));
        // The second insert for sync id 7 updates the existing cursor row to server cursor 2
        // rather than adding another row.
        io(() -> store.insertSyncLogs(new SyncLog[]{log(7, 2, 30)}, header(7, Bucket.User, "uid-1", 2)));
        SyncState stored = io(() -> store.findStateBySyncId("7"));
        assertEquals(2, stored.serverCursor);
        assertEquals("did-1", stored.did);
        assertEquals("uid-1", stored.uid);

        SyncState reported = header(7, Bucket.User, "uid-1", 2);
        reported.reportCursor = 2;
        // Even with no businesses, this call stores reportCursor 2 and leaves serverCursor at 2.
        io(() -> store.insertBusinesses(reported, new BusinessEntity[0]));
        stored = io(() -> store.findState(Bucket.User, "did-1", "uid-1"));
        assertEquals(2, stored.reportCursor);
        assertEquals(2, stored.serverCursor);

        // Compensation: the device row always counts, a user row only for its own uid.
        io(() -> store.insertSyncLogs(new SyncLog[0], header(9, Bucket.Device, "0", 5)));
        Collection<SyncState> forUser = io(() -> store.queryDataByDidAndUid("did-1", "uid-1"));
        Collection<SyncState> forOther = io(() -> store.queryDataByDidAndUid("did-1", "uid-2"));
        // uid-1 gets its user row 7 and the device row 9, while uid-2 gets only device row 9.
        assertEquals(2, forUser.size());
        assertEquals(1, forOther.size());
        assertEquals(9, forOther.iterator().next().syncId);
    }

    @Test
    public void snapshotsAreDeliveredOnceAndBusinessesKept() throws Exception {
        io(() -> store.insertSyncLogs(new SyncLog[]{log(7, 4, 30), log(7, 5, 30)}, header(7, Bucket.User, "uid-1", 5)));
        Snapshot snapshot = new Snapshot();
        snapshot.syncId = 7;
        snapshot.businessId = 30;
        snapshot.uid = "uid-1";
        snapshot.did = "did-1";
        snapshot.cursor = 5;
        // notified 3 is below cursor 5, so the snapshot counts as pending.
        snapshot.notified = 3;
        snapshot.data = new byte[]{5};
        snapshot.bucket = Bucket.User;
        snapshot.dataType = OriginType.FILE_PATH;
        snapshot.ts = 99;
        io(() -> store.saveSnapshot(snapshot));

        List<Snapshot> pending = io(() -> store.queryPendingSnapshots());
        assertEquals(1, pending.size());
        Snapshot read = pending.get(0);
        assertEquals("uid-1", read.uid);
        assertEquals(3, read.notified);
        assertEquals(OriginType.FILE_PATH, read.dataType);
        assertEquals(99, read.ts);
        // Looked up by sync id 7 and business id 30.
        assertEquals(5, io(() -> store.findSnapshot(7, 30)).cursor);

        // Delivered: notified reaches the cursor, the logs go and the client cursor follows.
        snapshot.notified = 5;
        // notified now equals the cursor, so the update removes logs 4 and 5 and moves
        // clientCursor to 5.
        assertTrue(io(() -> store.updateBusinessSyncLogs(snapshot, new SyncLog[]{log(7, 4, 30), log(7, 5, 30)})));
        assertTrue(io(() -> store.queryPendingSnapshots()).isEmpty());
        assertTrue(io(() -> store.querySyncLogsByRange(7, 10, 0)).isEmpty());
        assertEquals(5, io(() -> store.findStateBySyncId("7")).clientCursor);

        BusinessEntity business = new BusinessEntity();
        business.businessId = 30;
        business.bucketType = Bucket.User;
        business.consumeType = ConsumeType.Increment;
        io(() -> store.insertBusinesses(header(7, Bucket.User, "uid-1", 5), new BusinessEntity[]{business}));
        // Business 31 was never stored, so only business 30 comes back, with the bucket and
        // consume type it was saved with.
        List<BusinessEntity> businesses = io(() -> store.queryBusinessesByIds(new HashSet<>(Arrays.asList(30L, 31L))));
        assertEquals(1, businesses.size());
        assertEquals(Bucket.User, businesses.get(0).bucketType);
        assertEquals(ConsumeType.Increment, businesses.get(0).consumeType);

        // Calibration drops the sync id's snapshots and logs and resets its cursors.
        io(() -> store.insertSyncLogs(new SyncLog[]{log(7, 6, 30)}, header(7, Bucket.User, "uid-1", 6)));
        // Log 6 first raises serverCursor to 6, then the delete clears snapshots and logs and
        // resets both cursors to 0. The cursor row itself stays, so findStateBySyncId still finds
        // it.
        assertTrue(io(() -> store.deleteSyncData(7)));
        assertTrue(io(() -> store.querySnapshotsByBusiness(30)).isEmpty());
        assertTrue(io(() -> store.querySyncLogsByRange(7, 10, 0)).isEmpty());
        SyncState reset = io(() -> store.findStateBySyncId("7"));
        assertEquals(0, reset.serverCursor);
        assertEquals(0, reset.clientCursor);
    }

    private static UploadSyncLog upload(long business, String uid) {
        UploadSyncLog upload = new UploadSyncLog();
        upload.businessId = business;
        upload.did = "did-1";
        upload.uid = uid;
        upload.bucket = Bucket.Device;
        upload.data = new byte[]{1, 2};
        return upload;
    }

    @Test
    public void uploadsAreSentAndDeletedUpToTheAckedCursor() throws Exception {
        BusinessEntity business = new BusinessEntity();
        business.businessId = 30;
        business.bucketType = Bucket.Device;
        // Stores business 30 under the Device bucket with sync id 7, which is what makes its
        // uploads count as pending.
        io(() -> store.insertBusinesses(header(7, Bucket.Device, "0", 0), new BusinessEntity[]{business}));
        io(() -> store.insertUploadItem(upload(30, "uid-1")));
        io(() -> store.insertUploadItem(upload(30, "uid-1")));
        // Business 99 is not stored, so this upload never appears among the pending items.
        io(() -> store.insertUploadItem(upload(99, "uid-1")));

        // Pending uploads count only for a business stored under the bucket.
        List<UploadSyncLog> pending = io(() -> store.queryUploadItems(Bucket.Device, "did-1", 10));
        // Only the two business-30 uploads are pending.
        assertEquals(2, pending.size());
        assertArrayEquals(new byte[]{1, 2}, pending.get(0).data);
        // The by-did query also filters on uid, so uid-2 sees none and uid-1 sees both.
        assertTrue(io(() -> store.queryUploadItemsByDid(Bucket.Device, "did-1", "uid-2", 10)).isEmpty());
        assertEquals(2, io(() -> store.queryUploadItemsByDid(Bucket.Device, "did-1", "uid-1", 10)).size());

        SyncState sent = header(7, Bucket.Device, "0", 0);
        sent.reportCursor = 2;
        // The saved items get sync id 7 and cursors 1 and 2, matching reportCursor 2.
        for (int i = 0; i < pending.size(); i++) {
            pending.get(i).syncId = 7;
            pending.get(i).cursor = i + 1;
        }
        assertTrue(io(() -> store.saveUploadItemsAndState(pending, sent)));
        assertEquals(2, io(() -> store.findStateBySyncId("7")).reportCursor);
        // After the save, the items are no longer pending for the bucket.
        assertTrue(io(() -> store.queryUploadItems(Bucket.Device, "did-1", 10)).isEmpty());

        // Removes the sync-id-7 uploads up to cursor 1, which leaves only cursor 2.
        io(() -> store.deleteUploadItemsUpTo(7, 1));
        List<UploadSyncLog> left = io(() -> store.queryUploadItemsBySync(7, 10));
        assertEquals(1, left.size());
        assertEquals(2, left.get(0).cursor);
    }
}
