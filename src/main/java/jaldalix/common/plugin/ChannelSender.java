/*
 * Turns sync state, upload logs and errors into SyncProtocol packets and hands them to MessageSink
 * in one of two ways. sendPacket dispatches a single packet, and sendAck and sendCalibration use
 * it; sendEvents, sendPolls and sendPayload instead register a MessageBatch with canFallback true.
 * sendAck, sendCalibration, sendPolls and sendPayload look up did and uid from SyncCoordinatorApi
 * through ServiceRegistry on each call and send nothing when the result is null. sendEvents takes
 * device info from the caller and looks it up only when that is null. Every header carries version
 * V1 and a MessageType flag naming the packet kind.
 */
package jaldalix.common.plugin;

import com.bytedance.common.utility.StringEncryptUtils;
import com.bytedance.sync.SyncContext;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.ss.android.ug.bus.ServiceRegistry;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okio.ByteString;

import org.json.JSONObject;

/**
 * Builds SyncProtocol packets and hands them to MessageSink. A single packet goes through dispatch;
 * batches and payloads are registered as a MessageBatch with canFallback set.
 */
public final class ChannelSender
        implements ChannelApi {
    /**
     * Static PatchProxy hook: each method below, except the constructor, returns early, or returns
     * the proxy's result, when a patch answers the call.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Supplies the common parameters that sendEvents serializes as JSON into each event header.
     */
    private final SyncContext commonParamProvider;
    /**
     * Receives every outgoing packet, through dispatch for single packets or register for batches,
     * and also answers isConnected.
     */
    private final MessageSink messageSink;

    public ChannelSender(SyncContext syncContext, MessageSink messageSink) {
        // Both collaborators are wrapped once here under "jaldalix.plugin.common", and every later
        // call uses the wrapped instances.
        this.commonParamProvider = (SyncContext) ZeusTransformUtils.wrapperContextForParams(syncContext, SyncContext.class, "jaldalix.plugin.common");
        this.messageSink = (MessageSink) ZeusTransformUtils.wrapperContextForParams(messageSink, MessageSink.class, "jaldalix.plugin.common");
    }

    /**
     * Acknowledges one state to the server with a single ACK packet carrying the state's syncId,
     * bucket and server cursor.
     */
    @Override
    public void sendAck(SyncState state) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{state}, this, changeQuickRedirect, false, "1872fee2cb875b076b60f8f96f41f934");
        if (patchProxyResult != null) {
            return;
        }
        // Device info is looked up on each call; when it is null the ACK is dropped without
        // logging, unlike in sendCalibration and sendPayload, which log.
        SyncCoordinator.DeviceInfo deviceInfo = ((SyncCoordinatorApi) ZeusTransformUtils.preCheckCast(ServiceRegistry.get(SyncCoordinatorApi.class), SyncCoordinatorApi.class, "jaldalix.plugin.common")).getDeviceInfo();
        if (deviceInfo == null) {
            return;
        }
        BsyncHeader.HeaderBuilder headerBuilder =
                new BsyncHeader.HeaderBuilder()
                        .setSyncId(state.syncId)
                        .setFlag(MessageType.ACK)
                        .setDid(deviceInfo.did)
                        .setBucket(state.bucketType)
                        .setUid(deviceInfo.uid)
                        .setVersion(SyncVersion.V1)
                        .setInfos(new HashMap());
        ArrayList<SyncCursor> arrayList = new ArrayList<>();
        // The payload list stays empty because an ACK reports only a cursor position.
        ArrayList<BsyncPayload> arrayList2 = new ArrayList<>();
        // An ACK carries a single cursor whose id is the item's serverCursor.
        arrayList.add(new SyncCursor.SyncCursorBuilder().setCursorId(Long.valueOf(state.serverCursor)).buildCursor());
        // Sent through sendPacket, so the ACK is dispatched alone rather than registered in a
        // MessageBatch.
        sendPacket(
                new SyncProtocol.SyncProtocolBuilder().setHeader(headerBuilder.buildHeader()).setCursors(arrayList).setPayloads(arrayList2).buildProtocol());
    }

    /**
     * Reports errMessage to the server for one syncId and bucket as a Calibration packet with
     * empty cursor and payload lists.
     */
    @Override
    public void sendCalibration(long syncId, Bucket bucket, String errMessage) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{new Long(syncId), bucket, errMessage}, this, changeQuickRedirect, false, "bcdeeda3ec33bdda023059694d2937a7");
        if (patchProxyResult != null) {
            return;
        }
        SyncCoordinator.DeviceInfo deviceInfo = ((SyncCoordinatorApi) ZeusTransformUtils.preCheckCast(ServiceRegistry.get(SyncCoordinatorApi.class), SyncCoordinatorApi.class, "jaldalix.plugin.common")).getDeviceInfo();
        if (deviceInfo == null) {
            LogUtils.e("device info is null or syncId is null ,ignore send calibration event,syncId = " + syncId);
            return;
        }
        // The error text travels in the header infos under the ResponseMsg key as UTF-8 bytes; for
        // example "bad cursor" becomes a 10-byte value.
        HashMap hashMap = new HashMap();
        hashMap.put(ContentType.ResponseMsg.getValue(), ByteString.encodeUtf8(errMessage));
        sendPacket(
                new SyncProtocol.SyncProtocolBuilder()
                        .setHeader(new BsyncHeader.HeaderBuilder().setSyncId(syncId).setFlag(MessageType.Calibration).setDid(deviceInfo.did).setUid(deviceInfo.uid).setBucket(bucket).setInfos(hashMap).setVersion(SyncVersion.V1).buildHeader())
                        .setCursors(new ArrayList())
                        .setPayloads(new ArrayList())
                        .buildProtocol());
    }

    /**
     * Builds one Event packet per state, all tagged with the same operation, and registers them
     * together through sendBatch as one MessageBatch.
     */
    @Override
    public void sendEvents(SyncCoordinator.DeviceInfo deviceInfo, List<SyncState> list, SyncOperation syncOperation) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{deviceInfo, list, syncOperation}, this, changeQuickRedirect, false, "bac649107fc7ffdcfae55077c87a71a3");
        if (patchProxyResult != null) {
            return;
        }
        list = (List) ZeusTransformUtils.wrapperContextForParams(list, List.class, "jaldalix.plugin.common");
        // Device info passed in by the caller takes precedence; the coordinator is asked only when
        // none is given.
        if (deviceInfo == null) {
            deviceInfo = ((SyncCoordinatorApi) ZeusTransformUtils.preCheckCast(ServiceRegistry.get(SyncCoordinatorApi.class), SyncCoordinatorApi.class, "jaldalix.plugin.common")).getDeviceInfo();
        }
        ArrayList<SyncProtocol> arrayList = new ArrayList<>();
        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            long l;
            SyncState state = (SyncState) ZeusTransformUtils.preCheckCast(iterator.next(), SyncState.class, "jaldalix.plugin.common");
            BsyncHeader.HeaderBuilder headerBuilder = new BsyncHeader.HeaderBuilder();
            // A null state still yields a packet, but without syncId or bucket, and it gets cursor
            // 0 below.
            if (state != null) {
                headerBuilder.setSyncId(state.syncId);
                // Bucket is set only when present, whereas sendAck and sendPolls set it
                // unconditionally.
                if (state.bucketType != null) {
                    headerBuilder.setBucket(state.bucketType);
                }
            }
            // Common params are fetched again for every state; a null map becomes an empty JSON
            // object, serialized as "{}".
            Map<String, String> map = this.commonParamProvider.getCommonParams();
            JSONObject jSONObject = map != null ? new JSONObject(map) : new JSONObject();
            HashMap hashMap = new HashMap();
            // The operation value is written as a 4-byte little-endian int, so a value of 2
            // becomes the bytes 02 00 00 00.
            byte[] arr = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(syncOperation.getValue()).array();
            hashMap.put(ContentType.AppEvent.getValue(), ByteString.of(arr));
            hashMap.put(ContentType.Params.getValue(), ByteString.encodeUtf8(jSONObject.toString()));
            headerBuilder.setDid(deviceInfo.getDid()).setUid(deviceInfo.getUid()).setFlag(MessageType.Event).setVersion(SyncVersion.V1).setInfos(hashMap);
            SyncCursor.SyncCursorBuilder syncCursorBuilder = new SyncCursor.SyncCursorBuilder();
            if (state == null) {
                l = 0L;
            } else {
                l = state.serverCursor;
            }
            SyncCursor syncCursor = syncCursorBuilder.setCursorId(Long.valueOf(l)).buildCursor();
            // Each event has exactly one cursor, and no payload list is set, unlike ACK and poll
            // packets, which pass an empty one.
            SyncProtocol syncProtocol = new SyncProtocol.SyncProtocolBuilder().setHeader(headerBuilder.buildHeader()).setCursors(Collections.singletonList(syncCursor)).buildProtocol();
            arrayList.add(syncProtocol);
        }
        // The batch keeps the input order, one packet per state; an empty list still registers a
        // batch with no messages.
        sendBatch(arrayList);
    }

    /**
     * Packs every upload log into a single Data packet for syncId and registers it as its own
     * MessageBatch.
     */
    @Override
    public void sendPayload(long syncId, List<UploadSyncLog> list, boolean forceFallback) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{new Long(syncId), list, new Byte((byte) (forceFallback ? 1 : 0))}, this, changeQuickRedirect, false, "00012d13968b7ae37d9a2e8d84f8f92e");
        if (patchProxyResult != null) {
            return;
        }
        list = (List) ZeusTransformUtils.wrapperContextForParams(list, List.class, "jaldalix.plugin.common");
        SyncCoordinator.DeviceInfo deviceInfo = ((SyncCoordinatorApi) ZeusTransformUtils.preCheckCast(ServiceRegistry.get(SyncCoordinatorApi.class), SyncCoordinatorApi.class, "jaldalix.plugin.common")).getDeviceInfo();
        // Without device info nothing is sent, and the error is logged with the syncId.
        if (deviceInfo == null) {
            LogUtils.e("device info is null or syncId is null ,ignore send payload,syncId = " + syncId);
            return;
        }
        // A null or empty list skips to the error log at the end and sends nothing.
        if (list != null && !list.isEmpty()) {
            String string;
            LogUtils.d("send payload to server, syncId = " + syncId + ", size = " + list.size());
            // The header's bucket comes from the first log only, so all logs in one call go out
            // under that bucket.
            BsyncHeader.HeaderBuilder headerBuilder =
                    new BsyncHeader.HeaderBuilder()
                            .setSyncId(syncId)
                            .setFlag(MessageType.Data)
                            .setDid(deviceInfo.did)
                            .setUid(deviceInfo.uid)
                            .setBucket(((UploadSyncLog) ZeusTransformUtils.preCheckCast(list.get(0), UploadSyncLog.class, "jaldalix.plugin.common")).bucket)
                            .setVersion(SyncVersion.V1)
                            .setInfos(new HashMap());
            ArrayList<SyncCursor> arrayList = new ArrayList<>();
            ArrayList<BsyncPayload> arrayList2 = new ArrayList<>();
            for (Object object : list) {
                UploadSyncLog upload = (UploadSyncLog) ZeusTransformUtils.preCheckCast(object, UploadSyncLog.class, "jaldalix.plugin.common");
                // The bytes are decoded to a string only to compute its MD5 digest; the payload
                // itself is sent as the raw bytes. Every Java platform must support UTF-8, so the
                // platform-charset branch is not expected to run.
                try {
                    string = new String(upload.data, "UTF-8");
                } catch (UnsupportedEncodingException unsupportedEncodingException) {
                    string = new String(upload.data);
                }
                // businessId is converted through its string form with Integer.parseInt, so a
                // value outside int range throws NumberFormatException and aborts the whole call;
                // every payload is marked Valid.
                BsyncPayload bsyncPayload = new BsyncPayload.BsyncPayloadBuilder().setBusiness(Integer.parseInt(String.valueOf(upload.businessId))).setMd5(StringEncryptUtils.encrypt(string, "MD5")).setPayload(ByteString.of(upload.data)).setStatus(ValidFlag.Valid).buildMessage();
                // Cursors and payloads are appended in step, so position i in both lists refers to
                // the same log.
                SyncCursor syncCursor = new SyncCursor.SyncCursorBuilder().setCursorId(Long.valueOf(upload.cursor)).buildCursor();
                arrayList.add(syncCursor);
                arrayList2.add(bsyncPayload);
            }
            SyncProtocol syncProtocol = new SyncProtocol.SyncProtocolBuilder().setHeader(headerBuilder.buildHeader()).setCursors(arrayList).setPayloads(arrayList2).buildProtocol();
            MessageBatch batch = new MessageBatch();
            // Exactly one protocol goes in this request. forceFallback comes from the caller, and
            // canFallback is always true.
            batch.messages = Collections.singletonList(syncProtocol);
            batch.forceFallback = forceFallback;
            batch.canFallback = true;
            this.messageSink.register(batch);
            return;
        }
        LogUtils.e("payload is null or empty when send to server,syncId = " + syncId);
    }

    /**
     * Hands one packet straight to MessageSink.dispatch with true as the flag; sendAck and
     * sendCalibration come through here.
     */
    @Override
    public void sendPacket(SyncProtocol syncProtocol) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{syncProtocol}, this, changeQuickRedirect, false, "a3d2f0fed1cc45de5a054e5b8a22cab4");
        if (patchProxyResult != null) {
            return;
        }
        this.messageSink.dispatch(syncProtocol, true);
    }

    @Override
    public void sendPolls(List<SyncState> list) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{list}, this, changeQuickRedirect, false, "de74a23eb925d6a949d228ecd3746c17");
        if (patchProxyResult != null) {
            return;
        }
        list = (List) ZeusTransformUtils.wrapperContextForParams(list, List.class, "jaldalix.plugin.common");
        SyncCoordinator.DeviceInfo deviceInfo = ((SyncCoordinatorApi) ZeusTransformUtils.preCheckCast(ServiceRegistry.get(SyncCoordinatorApi.class), SyncCoordinatorApi.class, "jaldalix.plugin.common")).getDeviceInfo();
        // Without device info the polls are dropped silently, before any packet is built.
        if (deviceInfo == null) {
            return;
        }
        ArrayList<SyncProtocol> arrayList = new ArrayList<>();
        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            SyncState state = (SyncState) ZeusTransformUtils.preCheckCast(iterator.next(), SyncState.class, "jaldalix.plugin.common");
            // The poll header matches the ACK header except for the Poll flag, and one packet is
            // built per state.
            BsyncHeader.HeaderBuilder headerBuilder =
                    new BsyncHeader.HeaderBuilder()
                            .setSyncId(state.syncId)
                            .setFlag(MessageType.Poll)
                            .setDid(deviceInfo.did)
                            .setBucket(state.bucketType)
                            .setUid(deviceInfo.uid)
                            .setVersion(SyncVersion.V1)
                            .setInfos(new HashMap());
            ArrayList<SyncCursor> arrayList2 = new ArrayList<>();
            // No payloads go with a poll; only the cursor is sent.
            ArrayList<BsyncPayload> arrayList3 = new ArrayList<>();
            // As with ACK, the poll cursor id is the item's serverCursor.
            arrayList2.add(new SyncCursor.SyncCursorBuilder().setCursorId(Long.valueOf(state.serverCursor)).buildCursor());
            SyncProtocol syncProtocol = new SyncProtocol.SyncProtocolBuilder().setHeader(headerBuilder.buildHeader()).setCursors(arrayList2).setPayloads(arrayList3).buildProtocol();
            arrayList.add(syncProtocol);
        }
        sendBatch(arrayList);
    }

    /**
     * The whole list becomes one request with canFallback true. forceFallback is left unset here,
     * unlike in sendPayload.
     */
    private void sendBatch(List<SyncProtocol> list) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{list}, this, changeQuickRedirect, false, "0b3d681821348f5dba4123f335aa3ea1");
        if (patchProxyResult != null) {
            return;
        }
        // The list returned by the wrapper is stored as batch.messages, and no copy is made here.
        list = (List) ZeusTransformUtils.wrapperContextForParams(list, List.class, "jaldalix.plugin.common");
        MessageBatch batch = new MessageBatch();
        batch.messages = list;
        batch.canFallback = true;
        this.messageSink.register(batch);
    }

    @Override
    public boolean isConnected() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "0502081f6780812d8d3adaeeabc8e7e8");
        if (patchProxyResult != null) {
            return ((Boolean) patchProxyResult.result).booleanValue();
        }
        // Connection state is whatever MessageSink.isActive reports.
        return this.messageSink.isActive();
    }
}
