package server;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import jaldalix.common.plugin.Bucket;
import jaldalix.common.plugin.BsyncHeader;
import jaldalix.common.plugin.BsyncPayload;
import jaldalix.common.plugin.ContentType;
import jaldalix.common.plugin.MessageType;
import jaldalix.common.plugin.SyncCursor;
import jaldalix.common.plugin.SyncPipeline;
import jaldalix.common.plugin.SyncProtocol;
import jaldalix.common.plugin.SyncVersion;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.ByteString;

public class SyncServerTest {
    private final MockWebServer web = new MockWebServer();
    private final OkHttpClient http = new OkHttpClient();

    @Before
    public void start() throws Exception {
        final SyncServer sync = new SyncServer();
        web.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return sync.dispatch(request);
            }
        });
        web.start();
    }

    @After
    public void stop() throws Exception {
        web.shutdown();
    }

    private byte[] post(String path, byte[] body) throws Exception {
        Request request = new Request.Builder().url(web.url(path))
                .post(RequestBody.create(MediaType.get("application/octet-stream"), body)).build();
        try (Response response = http.newCall(request).execute()) {
            return response.body().bytes();
        }
    }

    private List<SyncProtocol> send(SyncProtocol... protocols) throws Exception {
        byte[] body = SyncPipeline.ADAPTER.encode(new SyncPipeline.SyncPipelineBuilder().setProtocols(Arrays.asList(protocols)).buildPipeline());
        return SyncPipeline.ADAPTER.decode(post("/sync/http", body)).protocols;
    }

    private static SyncProtocol packet(MessageType flag, Bucket bucket, Long syncId, String uid, Map<Integer, ByteString> infos,
                                       List<Long> cursors, List<BsyncPayload> payloads) {
        List<SyncCursor> syncCursors = new ArrayList<>();
        for (Long cursor : cursors) {
            syncCursors.add(new SyncCursor.SyncCursorBuilder().setCursorId(cursor).buildCursor());
        }
        BsyncHeader header = new BsyncHeader.HeaderBuilder().setVersion(SyncVersion.V1).setFlag(flag).setDid("d1").setUid(uid)
                .setSyncId(syncId).setBucket(bucket).setInfos(infos).buildHeader();
        return new SyncProtocol.SyncProtocolBuilder().setHeader(header).setCursors(syncCursors).setPayloads(payloads).buildProtocol();
    }

    private static SyncProtocol event(Bucket bucket, Long syncId, String uid, String token) {
        Map<Integer, ByteString> infos = Collections.singletonMap(ContentType.Params.getValue(),
                ByteString.encodeUtf8("{\"access_token\":\"" + token + "\"}"));
        return packet(MessageType.Event, bucket, syncId, uid, infos, Collections.singletonList(0L), Collections.<BsyncPayload>emptyList());
    }

    private static List<String> payloads(SyncProtocol protocol) {
        List<String> texts = new ArrayList<>();
        for (BsyncPayload payload : protocol.payloads) {
            texts.add(payload.business + ":" + payload.payload.utf8());
        }
        return texts;
    }

    @Test
    public void eventGivesSyncIdAndBusinessesAndPublishedDataComesAfterTheCursor() throws Exception {
        post("/sync/publish?did=d1&business=7", "a".getBytes("UTF-8"));
        post("/sync/publish?did=d1&business=9&consume_type=1", "b".getBytes("UTF-8"));

        List<SyncProtocol> replies = send(event(Bucket.Device, null, "0", "t"), event(Bucket.User, null, "0", "t"));

        assertEquals(2, replies.size());
        SyncProtocol heartbeat = replies.get(0);
        assertEquals(MessageType.Event, heartbeat.header.flag);
        long syncId = heartbeat.header.syncId;
        assertEquals("[{\"ID\":7,\"ConsumeType\":0},{\"ID\":9,\"ConsumeType\":1}]",
                heartbeat.header.infos.get(ContentType.Business.getValue()).utf8());
        assertEquals(Long.valueOf(0), heartbeat.cursors.get(0).cursor);
        assertEquals(Arrays.asList("7:a", "9:b"), payloads(replies.get(1)));
        assertEquals(Arrays.asList(1L, 2L), Arrays.asList(replies.get(1).cursors.get(0).cursor, replies.get(1).cursors.get(1).cursor));

        post("/sync/publish?did=d1&business=7", "c".getBytes("UTF-8"));
        SyncProtocol poll = packet(MessageType.Poll, Bucket.Device, syncId, "0", Collections.<Integer, ByteString>emptyMap(),
                Collections.singletonList(2L), Collections.<BsyncPayload>emptyList());
        replies = send(poll);
        assertEquals(Collections.singletonList("7:c"), payloads(replies.get(0)));
        assertEquals(Long.valueOf(3), replies.get(0).cursors.get(0).cursor);
    }

    @Test
    public void uploadIsAcknowledgedOnceAndExpiredTokenGets401() throws Exception {
        long syncId = send(event(Bucket.User, null, "u1", "t1")).get(0).header.syncId;
        List<BsyncPayload> uploads = new ArrayList<>();
        for (String text : Arrays.asList("x", "y", "z")) {
            uploads.add(new BsyncPayload.BsyncPayloadBuilder().setBusiness(5).setPayload(ByteString.encodeUtf8(text)).buildMessage());
        }
        Map<Integer, ByteString> none = Collections.emptyMap();
        SyncProtocol ack = send(packet(MessageType.Data, Bucket.User, syncId, "u1", none, Arrays.asList(1L, 2L), uploads.subList(0, 2))).get(0);
        assertEquals(MessageType.ACK, ack.header.flag);
        assertEquals(Long.valueOf(2), ack.cursors.get(0).cursor);
        // Upload 2 is sent again with 3: only 3 is new.
        ack = send(packet(MessageType.Data, Bucket.User, syncId, "u1", none, Arrays.asList(2L, 3L), uploads.subList(1, 3))).get(0);
        assertEquals(Long.valueOf(3), ack.cursors.get(0).cursor);
        List<SyncProtocol> replies = send(event(Bucket.User, syncId, "u1", "t1"));
        assertEquals(Long.valueOf(3), replies.get(0).cursors.get(0).cursor);
        assertEquals(Arrays.asList("5:x", "5:y", "5:z"), payloads(replies.get(1)));

        post("/sync/expire-token?uid=u1", new byte[0]);
        replies = send(event(Bucket.Device, null, "u1", "t1"), event(Bucket.User, syncId, "u1", "t1"));
        assertEquals(MessageType.Event, replies.get(0).header.flag);
        ByteString code = replies.get(1).header.infos.get(ContentType.ResponseCode.getValue());
        assertEquals(401, ByteBuffer.wrap(code.toByteArray()).order(ByteOrder.LITTLE_ENDIAN).getInt());
        // A new token after login again ends the expiry.
        assertEquals(MessageType.Event, send(event(Bucket.User, syncId, "u1", "t2")).get(0).header.flag);
    }
}
