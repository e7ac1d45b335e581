/*
 * Decides what to do with incoming sync packets. accept checks the packet header, pairs each
 * cursor with its payload, sorts the pairs by cursor and reads the stored server cursor for the
 * sync id from SyncDao. processCursorBatch compares the batch with that local cursor. It can
 * report a gap and calibrate, store the new entries and dispatch them, or acknowledge the
 * unchanged cursor. insertSyncLogs writes the rows plus the new SyncState in one DAO call and
 * acknowledges only after it succeeds. Each method first asks PatchProxy for a replacement result
 * and skips its own body when one is returned.
 */
package jaldalix.common.plugin;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.bytedance.sync.SyncLogger;
import com.bytedance.sync.persistence.SyncDao;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.ss.android.ug.bus.ServiceRegistry;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import okio.ByteString;

public class SyncLogHandler implements ProtocolFilter {
    /**
     * Passed to every PatchProxy.proxy call in this class; whenever the proxy returns a non-null
     * result, the method uses that result and skips its body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private final Context context;
    private final ChannelApi syncSender;
    private final SyncLogDispatcher logDispatcher;

    /**
     * Every argument is wrapped for the "jaldalix.plugin.common" plugin before it is stored; the
     * context is wrapped twice, first as a parameter and then as a context.
     */
    public SyncLogHandler(Context context, ChannelApi syncSender, SyncLogDispatcher logDispatcher) {
        Context paramContext = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "jaldalix.plugin.common");
        this.syncSender = (ChannelApi) ZeusTransformUtils.wrapperContextForParams(syncSender, ChannelApi.class, "jaldalix.plugin.common");
        this.logDispatcher = (SyncLogDispatcher) ZeusTransformUtils.wrapperContextForParams(logDispatcher, SyncLogDispatcher.class, "jaldalix.plugin.common");
        this.context = ZeusTransformUtils.wrapperContext(paramContext, "jaldalix.plugin.common");
    }

    /**
     * Returns false only when the packet or its header is malformed or the flag is not
     * MessageType.Data. Every later outcome returns true, including errors, so such packets count
     * as handled even when nothing is stored.
     */
    @Override
    public boolean accept(final SyncProtocol data) {
        // A non-null proxy result supplies the boolean answer, and none of the checks below run.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, "a3ab3f832cb1614e1d6d9380685b1437");
        if (result != null) {
            return (Boolean) result.result;
        }
        if (data == null) {
            LogUtils.e("data is null");
            return false;
        }
        if (data.header == null) {
            LogUtils.e("data header is null");
            return false;
        }
        if (data.header.packageType == null) {
            LogUtils.e("package type in data header is null");
            return false;
        }
        // Packets of other message types are not claimed here.
        if (data.header.flag != MessageType.Data) {
            return false;
        }
        // From this point on, true is returned even when the packet is dropped, so it is treated
        // as consumed.
        if (data.header.syncId == null) {
            LogUtils.e("sync_id is null");
            return true;
        }
        if (data.payloads == null || data.payloads.isEmpty()) {
            return true;
        }
        // Cursors and payloads are matched by position, so differing sizes would misalign them;
        // such a packet is logged and dropped.
        if (data.cursors.size() != data.payloads.size()) {
            LogUtils.e("cursor size is not equals to payload size");
            return true;
        }
        // The pairs are sorted by cursor ascending, so the first element holds the smallest cursor
        // and the last the largest. For example, cursors 44, 42, 43 become 42, 43, 44.
        List<Pair<SyncCursor, BsyncPayload>> cursorPayloadPairList = new LinkedList<>();
        for (int i = 0; i < data.payloads.size(); i++) {
            cursorPayloadPairList.add(new Pair<>(data.cursors.get(i), data.payloads.get(i)));
        }
        Collections.sort(cursorPayloadPairList, new Comparator<Pair<SyncCursor, BsyncPayload>>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public int compare(Pair<SyncCursor, BsyncPayload> o1, Pair<SyncCursor, BsyncPayload> o2) {
                // If the proxy yields a result, that integer is the comparison outcome.
                PatchProxyResult result = PatchProxy.proxy(new Object[]{o1, o2}, this, changeQuickRedirect, false, "8d970052e77c1ae0eabd92154416efa9");
                if (result != null) {
                    return (Integer) result.result;
                }
                return compareByCursor((Pair) ZeusTransformUtils.preCheckCast(o1, Pair.class, "jaldalix.plugin.common"), (Pair) ZeusTransformUtils.preCheckCast(o2, Pair.class, "jaldalix.plugin.common"));
            }

            public int compareByCursor(Pair<SyncCursor, BsyncPayload> o1, Pair<SyncCursor, BsyncPayload> o2) {
                PatchProxyResult result = PatchProxy.proxy(new Object[]{o1, o2}, this, changeQuickRedirect, false, "407cf8e855121122a2eb917b00992fd1");
                if (result != null) {
                    return (Integer) result.result;
                }
                // Numeric comparison of the unboxed cursor values, so equal cursors keep their
                // relative order under Collections.sort, which is stable.
                return Long.compare(((SyncCursor) ZeusTransformUtils.preCheckCast(o1.first, SyncCursor.class, "jaldalix.plugin.common")).cursor, ((SyncCursor) ZeusTransformUtils.preCheckCast(o2.first, SyncCursor.class, "jaldalix.plugin.common")).cursor);
            }
        });
        SyncDao localStore = (SyncDao) ZeusTransformUtils.preCheckCast(ServiceRegistry.get(SyncDao.class), SyncDao.class, "jaldalix.plugin.common");
        SyncState storedState = null;
        try {
            // The numeric sync id is turned into its decimal string to look up the stored state.
            storedState = localStore.findStateBySyncId(String.valueOf(data.header.syncId));
        } catch (Exception e) {
            e.printStackTrace();
            SyncLogger.getInstance().ensureNotReachHere(e, "execute sql failed when queryLocalCursor when receive syncLog");
            return true;
        }

        // With no stored state the local cursor is 0, so the first cursor expected is 1.
        long localCursor = 0;
        if (storedState != null) {
            localCursor = storedState.serverCursor;
        }

        // Only Normal and Merged packages are processed; any other type is logged and still
        // returns true.
        switch (data.header.packageType) {
            case Normal:
            case Merged:
                processCursorBatch(data, cursorPayloadPairList, localCursor);
                break;
            default:
                LogUtils.e("not support packageType {" + data.header.packageType + "}");
                break;
        }
        return true;
    }

    private void processCursorBatch(SyncProtocol data, List<Pair<SyncCursor, BsyncPayload>> cursorPayloadPairList, long localCursor) {
        // A non-null proxy result means the batch is not processed here at all.
        if (PatchProxy.proxy(new Object[]{data, cursorPayloadPairList, new Long(localCursor)}, this, changeQuickRedirect, false, "017c4946e585ac089d913adc182c56fb") != null) {
            return;
        }
        cursorPayloadPairList = (List<Pair<SyncCursor, BsyncPayload>>) ZeusTransformUtils.wrapperContextForParams(cursorPayloadPairList, List.class, "jaldalix.plugin.common");
        // Only the first pair is checked, because after sorting it carries the smallest cursor. A
        // missing cursor there is reported with error code 3 and received cursor -1.
        if (cursorPayloadPairList == null
                || cursorPayloadPairList.get(0) == null
                || ((Pair<SyncCursor, BsyncPayload>) ZeusTransformUtils.preCheckCast(cursorPayloadPairList.get(0), Pair.class, "jaldalix.plugin.common")).first == null
                || ((SyncCursor) ZeusTransformUtils.preCheckCast(((Pair<SyncCursor, BsyncPayload>) ZeusTransformUtils.preCheckCast(cursorPayloadPairList.get(0), Pair.class, "jaldalix.plugin.common")).first, SyncCursor.class, "jaldalix.plugin.common")).cursor == null) {
            reportSyncError(data.header.syncId, data.header.bucket, 3, -1, localCursor, "expected data is null when deal with synclog");
            return;
        }
        // The next entry must continue the stored sequence, e.g. local cursor 41 means cursor 42
        // is expected.
        long expectedCursor = localCursor + 1;
        long receivedCursor = ((SyncCursor) ZeusTransformUtils.preCheckCast(((Pair<SyncCursor, BsyncPayload>) ZeusTransformUtils.preCheckCast(cursorPayloadPairList.get(0), Pair.class, "jaldalix.plugin.common")).first, SyncCursor.class, "jaldalix.plugin.common")).cursor;
        // If even the smallest received cursor is past the expected one, entries are missing. For
        // example, local 41 with a batch starting at 45 is reported with code 2 and triggers
        // calibration, and nothing is stored.
        if (receivedCursor > expectedCursor) {
            reportSyncError(
                    data.header.syncId
                    , data.header.bucket
                    , 2
                    , ((SyncCursor) ZeusTransformUtils.preCheckCast(((Pair<SyncCursor, BsyncPayload>) ZeusTransformUtils.preCheckCast(cursorPayloadPairList.get(0), Pair.class, "jaldalix.plugin.common")).first, SyncCursor.class, "jaldalix.plugin.common")).cursor
                    , localCursor
                    , "expected cursor {" + expectedCursor + "}, but receive cursor {" + receivedCursor + "} when save to synclog table");
            return;
        }
        // Looks for the pair whose cursor equals the expected one. Pairs before it carry cursors
        // already stored and are skipped, and pairs with any null part are passed over. For
        // example, local 41 with batch 40, 41, 42, 43 gives index 2.
        int index = -1;
        for (int i = 0; i < cursorPayloadPairList.size(); i ++) {
            Pair<SyncCursor, BsyncPayload> cursorPayloadPair = (Pair<SyncCursor, BsyncPayload>) ZeusTransformUtils.preCheckCast(cursorPayloadPairList.get(i), Pair.class, "jaldalix.plugin.common");
            if (cursorPayloadPair == null
                    || cursorPayloadPair.first == null
                    || cursorPayloadPair.second == null
                    || ((SyncCursor) ZeusTransformUtils.preCheckCast(cursorPayloadPair.first, SyncCursor.class, "jaldalix.plugin.common")).cursor == null) {
                continue;
            }
            long itemCursor = ((SyncCursor) ZeusTransformUtils.preCheckCast(cursorPayloadPair.first, SyncCursor.class, "jaldalix.plugin.common")).cursor;
            if (itemCursor == expectedCursor) {
                index = i;
                break;
            }
        }
        if (index >= 0) {
            // The sublist is a view of the sorted list starting at the expected cursor, so only
            // new entries are written, e.g. 42 and 43 in the example above.
            List<Pair<SyncCursor, BsyncPayload>> newPairs = cursorPayloadPairList.subList(index, cursorPayloadPairList.size());
            insertSyncLogs(data.header, newPairs);
            // Dispatch runs even if insertSyncLogs returned early without storing anything.
            dispatchSyncLogs(data.header.syncId);
        } else {
            // Reached when no pair carries the expected cursor even though the smallest cursor is
            // not past it. Examples are a batch of only old cursors, or local 41 with batch 40,
            // 41, 43. The last pair has the largest cursor.
            Pair<SyncCursor, BsyncPayload> lastCusorPayloadPair = (Pair<SyncCursor, BsyncPayload>) ZeusTransformUtils.preCheckCast(cursorPayloadPairList.get(cursorPayloadPairList.size() - 1), Pair.class, "jaldalix.plugin.common");
            // Stays -1 when the last pair or its cursor is null.
            long lastItemCursor = -1;
            if (lastCusorPayloadPair != null) {
                SyncCursor _syncCursor = (SyncCursor) ZeusTransformUtils.preCheckCast(lastCusorPayloadPair.first, SyncCursor.class, "jaldalix.plugin.common");
                if (_syncCursor != null && _syncCursor.cursor != null) {
                    lastItemCursor = _syncCursor.cursor;
                }
            }
            String message = "expected cursor is {" + expectedCursor + "} but got max cursor is {" + lastItemCursor + "}";
            LogUtils.e(message);
            // The expected cursor is missing from the batch: report it and store the unchanged local cursor
            SyncLogger.getInstance().logSyncError(data.header.syncId, 1, lastItemCursor, localCursor, message);
            // The ack carries the local cursor, so the sender learns the position the client
            // actually holds.
            SyncState syncRecord = new SyncState();
            syncRecord.syncId = data.header.syncId;
            syncRecord.bucketType = data.header.bucket;
            syncRecord.did = data.header.did;
            syncRecord.uid = data.header.uid;
            syncRecord.serverCursor = localCursor;
            sendAck(syncRecord);
        }
    }

    /**
     * Records the error through SyncLogger and LogUtils, then asks the registered
     * CalibrationHandler to calibrate this sync id and bucket, passing the message and true.
     */
    private void reportSyncError(long syncId, Bucket bucketType, int errorCode, long receivedCursor, long localCursor, String message) {
        if (PatchProxy.proxy(new Object[]{new Long(syncId), bucketType, new Integer(errorCode), new Long(receivedCursor), new Long(localCursor), message}, this, changeQuickRedirect, false, "a57e845b147c640159b5ca6fab69c600") != null) {
            return;
        }
        SyncLogger.getInstance().logSyncError(syncId, errorCode, receivedCursor, localCursor, message);
        LogUtils.e("syncId = " + syncId + ": " + message);
        ((CalibrationHandler) ZeusTransformUtils.preCheckCast(ServiceRegistry.get(CalibrationHandler.class), CalibrationHandler.class, "jaldalix.plugin.common")).calibrate(syncId, bucketType, message, true);
    }

    /**
     * Acknowledgements go through the ChannelApi given to the constructor.
     */
    private void sendAck(final SyncState record) {
        // A non-null proxy result means no ack is sent from here.
        if (PatchProxy.proxy(new Object[]{record}, this, changeQuickRedirect, false, "da9b5a03bddb7fb4b488739e0e3f1100") != null) {
            return;
        }
        syncSender.sendAck(record);
    }

    /**
     * The sync id is passed to the log dispatcher, which delivers what is stored for it.
     */
    private void dispatchSyncLogs(long syncId) {
        if (PatchProxy.proxy(new Object[]{new Long(syncId)}, this, changeQuickRedirect, false, "cf55cc0c2aa32fb1fbf1d9d5bc1599fd") != null) {
            return;
        }
        logDispatcher.dispatchSyncLogs(syncId);
    }

    /**
     * Expects a non-empty list sorted by cursor that starts at the expected cursor. It builds one
     * SyncLog per pair, stores them together with the new SyncState, and acknowledges that state.
     */
    private void insertSyncLogs(final BsyncHeader header, List<Pair<SyncCursor, BsyncPayload>> cursorPayloadPairList) {
        if (PatchProxy.proxy(new Object[]{header, cursorPayloadPairList}, this, changeQuickRedirect, false, "1500bd133b465cd6f86705e6441db75d") != null) {
            return;
        }
        cursorPayloadPairList = (List<Pair<SyncCursor, BsyncPayload>>) ZeusTransformUtils.wrapperContextForParams(cursorPayloadPairList, List.class, "jaldalix.plugin.common");
        // The batch is discarded without an ack when the sync id is not positive or the device id
        // is empty.
        if (cursorPayloadPairList == null || cursorPayloadPairList.isEmpty() || header == null || header.syncId <= 0 || TextUtils.isEmpty(header.did)) {
            LogUtils.e("data is wrong,throw it");
            return;
        }

        // The poll settings supply the size limit that decides whether a payload goes into the row
        // or into a file.
        PollSettings pollSettings = DeviceIdManager.getInstance(context).getPollSettings();
        FileStorage dataStore = (FileStorage) ZeusTransformUtils.preCheckCast(ServiceRegistry.get(FileStorage.class), FileStorage.class, "jaldalix.plugin.common");
        List<SyncLog> syncLogItems = new ArrayList<>(cursorPayloadPairList.size());
        // Starts at the first cursor and is overwritten on each pass, so after the loop it holds
        // the last and largest cursor stored.
        long actualCursor = ((SyncCursor) ZeusTransformUtils.preCheckCast(((Pair<SyncCursor, BsyncPayload>) ZeusTransformUtils.preCheckCast(cursorPayloadPairList.get(0), Pair.class, "jaldalix.plugin.common")).first, SyncCursor.class, "jaldalix.plugin.common")).cursor;
        for (Object _cursorPayloadPair: cursorPayloadPairList) {
            Pair<SyncCursor, BsyncPayload> cursorPayloadPair = (Pair<SyncCursor, BsyncPayload>) ZeusTransformUtils.preCheckCast(_cursorPayloadPair, Pair.class, "jaldalix.plugin.common");
            SyncLog syncItem = new SyncLog();
            syncItem.syncId = header.syncId;
            syncItem.did = String.valueOf(header.did);
            syncItem.uid = header.uid;
            syncItem.bucketType = header.bucket;
            syncItem.md5 = ((BsyncPayload) ZeusTransformUtils.preCheckCast(cursorPayloadPair.second, BsyncPayload.class, "jaldalix.plugin.common")).md5;
            syncItem.status = ((BsyncPayload) ZeusTransformUtils.preCheckCast(cursorPayloadPair.second, BsyncPayload.class, "jaldalix.plugin.common")).status;
            // The business value is unboxed with intValue.
            syncItem.businessId = ((BsyncPayload) ZeusTransformUtils.preCheckCast(cursorPayloadPair.second, BsyncPayload.class, "jaldalix.plugin.common")).business.intValue();
            syncItem.cursor = ((SyncCursor) ZeusTransformUtils.preCheckCast(cursorPayloadPair.first, SyncCursor.class, "jaldalix.plugin.common")).cursor;
            // A missing header timestamp is replaced by BsyncHeader.DEFAULT_TS.
            syncItem.ts = header.ts == null ? BsyncHeader.DEFAULT_TS : header.ts;
            syncItem.consumeType = ((BsyncPayload) ZeusTransformUtils.preCheckCast(cursorPayloadPair.second, BsyncPayload.class, "jaldalix.plugin.common")).consumeType;
            // A null payload is stored as an empty byte array marked as original data.
            if (((BsyncPayload) ZeusTransformUtils.preCheckCast(cursorPayloadPair.second, BsyncPayload.class, "jaldalix.plugin.common")).payload == null) {
                syncItem.data = ByteString.EMPTY.toByteArray();
                syncItem.dataType = OriginType.ORIGIN;
            } else if (((BsyncPayload) ZeusTransformUtils.preCheckCast(cursorPayloadPair.second, BsyncPayload.class, "jaldalix.plugin.common")).payload.size() > pollSettings.getDbStoreSizeLimit()) {
                //存储到文件
                try {
                    // Payloads larger than the limit are written to a file under the "synclog"
                    // name, keyed by sync id and cursor. The row then holds the file path as UTF-8
                    // bytes with type FILE_PATH. For example, with a limit of 1024 a 2000-byte
                    // payload goes to a file.
                    String filePath = dataStore.saveData("synclog", header.syncId, syncItem.cursor, ((BsyncPayload) ZeusTransformUtils.preCheckCast(cursorPayloadPair.second, BsyncPayload.class, "jaldalix.plugin.common")).payload.toByteArray());
                    // A null path abandons the whole batch: nothing is inserted and no ack is
                    // sent.
                    if (filePath == null) {
                        LogUtils.e("save data to file failed");
                        return;
                    }
                    syncItem.data = filePath.getBytes("UTF-8");
                    syncItem.dataType = OriginType.FILE_PATH;
                } catch (Exception e) {
                    LogUtils.e("UnsupportedEncodingException when save syncLog data");
                    return;
                }
            } else {
                // Payloads within the limit are kept inline in the row as raw bytes.
                syncItem.data = ((BsyncPayload) ZeusTransformUtils.preCheckCast(cursorPayloadPair.second, BsyncPayload.class, "jaldalix.plugin.common")).payload.toByteArray();
                syncItem.dataType = OriginType.ORIGIN;
            }
            syncLogItems.add(syncItem);
            actualCursor = ((SyncCursor) ZeusTransformUtils.preCheckCast(cursorPayloadPair.first, SyncCursor.class, "jaldalix.plugin.common")).cursor;
        }

        if (syncLogItems.isEmpty()) {
            LogUtils.e("sync logs is empty,throw it");
            return;
        }

        // This state is written in the same DAO call as the rows, so the stored cursor moves
        // forward together with the logs it covers.
        SyncState syncRecord = new SyncState();
        syncRecord.syncId = header.syncId;
        syncRecord.bucketType = header.bucket;
        syncRecord.did = header.did;
        syncRecord.uid = header.uid;
        // This value is what accept later reads back as the local cursor. After storing 42
        // and 43 it is 43, so 44 is expected next.
        syncRecord.serverCursor = actualCursor;
        // The DAO takes an array, so the list is copied into one sized to match.
        SyncLog[] itemArray = new SyncLog[syncLogItems.size()];
        syncLogItems.toArray(itemArray);
        // The ack is sent only after the insert returns. If the insert throws, the failure is
        // reported and no ack goes out.
        try {
            ((SyncDao) ZeusTransformUtils.preCheckCast(ServiceRegistry.get(SyncDao.class), SyncDao.class, "jaldalix.plugin.common")).insertSyncLogs(itemArray, syncRecord);
            sendAck(syncRecord);
        } catch (Exception e) {
            SyncLogger.getInstance().ensureNotReachHere(e, "execute sql failed when insertSyncLogAndAck");
            e.printStackTrace();
        }
    }
}
