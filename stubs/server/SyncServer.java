// Stand-in for the sync server: the sync part of the server replacement (v1 protocol over WebSocket frames and HTTP).
package server;

import com.bytedance.common.wschannel.model.af;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import jaldalix.common.plugin.Bucket;
import jaldalix.common.plugin.BsyncHeader;
import jaldalix.common.plugin.BsyncPayload;
import jaldalix.common.plugin.ChannelCodec;
import jaldalix.common.plugin.ConsumeType;
import jaldalix.common.plugin.ContentType;
import jaldalix.common.plugin.FrameCodecHolder;
import jaldalix.common.plugin.MessageType;
import jaldalix.common.plugin.SyncCursor;
import jaldalix.common.plugin.SyncMode;
import jaldalix.common.plugin.SyncPipeline;
import jaldalix.common.plugin.SyncProtocol;
import jaldalix.common.plugin.SyncVersion;
import jaldalix.common.plugin.ValidFlag;
import okhttp3.HttpUrl;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okio.ByteString;

/**
 * Sync ids per device (did) and per user (uid), data per sync id with cursors 1, 2, ... across its
 * businesses, upload cursors per sync id and device, pushes to connected WebSocket clients.
 * Paths: GET /sync/ws (WebSocket), POST /sync/http (SyncPipeline body), POST /sync/publish?did=|uid=
 * &business=[&consume_type=] (body = payload), POST /sync/expire-token?uid=.
 */
public class SyncServer {
    private static final int TOKEN_EXPIRED = 401;
    private final ChannelCodec codec = new ChannelCodec(0, 20032);
    private final Map<String, Long> syncIds = new HashMap<>();
    private final Map<Long, Store> stores = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, String> expiredTokens = new HashMap<>();
    private final List<Client> sockets = new ArrayList<>();
    /** When set, WebSocket upgrades are refused, so clients sync over HTTP only. */
    public volatile boolean refuseWebSocket;

    /** What the server holds for one sync id. */
    private static final class Store {
        final long syncId;
        final Bucket bucket;
        final Map<Integer, ConsumeType> businesses = new LinkedHashMap<>();
        final List<BsyncPayload> data = new ArrayList<>();
        final Map<String, Long> uploadCursors = new HashMap<>();

        Store(long syncId, Bucket bucket) {
            this.syncId = syncId;
            this.bucket = bucket;
        }
    }

    /** One client: its socket (null over HTTP), its ids and the cursor it has per sync id. */
    private static final class Client {
        final WebSocket socket;
        final Map<Long, Long> cursors = new HashMap<>();
        String did;
        String uid;

        Client(WebSocket socket) {
            this.socket = socket;
        }
    }

    public MockResponse dispatch(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        switch (url.encodedPath()) {
            case "/sync/ws":
                return refuseWebSocket ? new MockResponse().setResponseCode(403) : new MockResponse().withWebSocketUpgrade(new Listener());
            case "/sync/http":
                try {
                    List<SyncProtocol> replies = new ArrayList<>();
                    Client client = new Client(null);
                    for (SyncProtocol protocol : SyncPipeline.ADAPTER.decode(request.getBody().readByteArray()).protocols) {
                        replies.addAll(handle(protocol, client));
                    }
                    byte[] body = SyncPipeline.ADAPTER.encode(new SyncPipeline.SyncPipelineBuilder().setProtocols(replies).buildPipeline());
                    return new MockResponse().setBody(new okio.Buffer().write(body));
                } catch (IOException e) {
                    return new MockResponse().setResponseCode(400);
                }
            case "/sync/publish":
                String uid = url.queryParameter("uid");
                boolean user = uid != null;
                if (user ? !loggedIn(uid) : url.queryParameter("did") == null) {
                    return new MockResponse().setResponseCode(400);
                }
                String consumeType = url.queryParameter("consume_type");
                long cursor = publish(user ? Bucket.User : Bucket.Device, user ? uid : url.queryParameter("did"),
                        Integer.parseInt(url.queryParameter("business")),
                        consumeType == null ? ConsumeType.OneByOne : ConsumeType.fromValue(Integer.parseInt(consumeType)),
                        ByteString.of(request.getBody().readByteArray()));
                return new MockResponse().setBody("cursor=" + cursor);
            case "/sync/expire-token":
                synchronized (this) {
                    expiredTokens.put(url.queryParameter("uid"), tokens.get(url.queryParameter("uid")));
                }
                return new MockResponse();
            default:
                return new MockResponse().setResponseCode(404);
        }
    }

    /** Stores the payload as the next data of the bucket's sync id and pushes it; returns its cursor. */
    public synchronized long publish(Bucket bucket, String key, int business, ConsumeType consumeType, ByteString payload) {
        Store store = store(bucket, key);
        add(store, new BsyncPayload.BsyncPayloadBuilder().setBusiness(business).setConsumeType(consumeType)
                .setPayload(payload).setStatus(ValidFlag.Valid).buildMessage());
        push(store);
        return store.data.size();
    }

    private static boolean loggedIn(String uid) {
        return uid != null && !uid.isEmpty() && !"0".equals(uid);
    }

    private Store store(Bucket bucket, String key) {
        Long syncId = syncIds.get(bucket + ":" + key);
        if (syncId == null) {
            syncId = (long) stores.size() + 1;
            syncIds.put(bucket + ":" + key, syncId);
            stores.put(syncId, new Store(syncId, bucket));
        }
        return stores.get(syncId);
    }

    private static void add(Store store, BsyncPayload payload) {
        store.businesses.putIfAbsent(payload.business, payload.consumeType == null ? ConsumeType.OneByOne : payload.consumeType);
        store.data.add(payload);
    }

    private synchronized List<SyncProtocol> handle(SyncProtocol protocol, Client client) {
        BsyncHeader header = protocol.header;
        client.did = header.did;
        client.uid = header.uid;
        long cursor = protocol.cursors.isEmpty() || protocol.cursors.get(0).cursor == null ? 0 : protocol.cursors.get(0).cursor;
        Store store = header.syncId == null ? null : stores.get(header.syncId);
        if (header.flag == MessageType.Event) {
            boolean user = header.bucket == Bucket.User;
            if (user && !loggedIn(header.uid)) {
                return Collections.emptyList();
            }
            store = store(user ? Bucket.User : Bucket.Device, user ? header.uid : header.did);
            if (user) {
                ByteString params = header.infos.get(ContentType.Params.getValue());
                JsonElement token = params == null ? null : JsonParser.parseString(params.utf8()).getAsJsonObject().get("access_token");
                if (token != null && !token.getAsString().equals(tokens.put(header.uid, token.getAsString()))) {
                    expiredTokens.remove(header.uid);
                }
            }
            if (header.syncId == null || header.syncId != store.syncId) {
                cursor = 0;
            }
        }
        if (store == null) {
            return Collections.emptyList();
        }
        if (store.bucket == Bucket.User && expiredTokens.containsKey(header.uid)) {
            Map<Integer, ByteString> infos = Collections.singletonMap(ContentType.ResponseCode.getValue(),
                    ByteString.of(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(TOKEN_EXPIRED).array()));
            return Collections.singletonList(reply(store, client, MessageType.None, infos, Collections.<Long>emptyList(), null));
        }
        List<SyncProtocol> replies = new ArrayList<>();
        switch (header.flag) {
            case Event:
                StringBuilder businesses = new StringBuilder();
                for (Map.Entry<Integer, ConsumeType> business : store.businesses.entrySet()) {
                    businesses.append(businesses.length() == 0 ? "" : ",").append("{\"ID\":").append(business.getKey())
                            .append(",\"ConsumeType\":").append(business.getValue().getValue()).append('}');
                }
                replies.add(reply(store, client, MessageType.Event,
                        Collections.singletonMap(ContentType.Business.getValue(), ByteString.encodeUtf8("[" + businesses + "]")),
                        Collections.singletonList(store.uploadCursors.getOrDefault(header.did, 0L)), null));
                break;
            case Calibration:
                cursor = 0;
                break;
            case Poll:
            case Pull:
                break;
            case ACK:
                client.cursors.put(store.syncId, cursor);
                return replies;
            case Data:
                long last = store.uploadCursors.getOrDefault(header.did, 0L);
                for (int i = 0; i < protocol.payloads.size() && i < protocol.cursors.size(); i++) {
                    if (protocol.cursors.get(i).cursor > last) {
                        last = protocol.cursors.get(i).cursor;
                        add(store, protocol.payloads.get(i));
                    }
                }
                store.uploadCursors.put(header.did, last);
                push(store);
                replies.add(reply(store, client, MessageType.ACK, null, Collections.singletonList(last), null));
                return replies;
            default:
                return replies;
        }
        client.cursors.put(store.syncId, cursor);
        SyncProtocol data = data(store, client);
        if (data != null) {
            replies.add(data);
        }
        return replies;
    }

    /** The Data after the client's cursor for the store, or null when it has all of it. */
    private static SyncProtocol data(Store store, Client client) {
        long from = client.cursors.get(store.syncId);
        if (from >= store.data.size()) {
            return null;
        }
        List<Long> cursors = new ArrayList<>();
        for (long cursor = from + 1; cursor <= store.data.size(); cursor++) {
            cursors.add(cursor);
        }
        client.cursors.put(store.syncId, (long) store.data.size());
        return reply(store, client, MessageType.Data, null, cursors, store.data.subList((int) from, store.data.size()));
    }

    private static SyncProtocol reply(Store store, Client client, MessageType flag, Map<Integer, ByteString> infos,
                                      List<Long> cursors, List<BsyncPayload> payloads) {
        BsyncHeader.HeaderBuilder header = new BsyncHeader.HeaderBuilder().setVersion(SyncVersion.V1).setFlag(flag)
                .setSyncId(store.syncId).setBucket(store.bucket).setDid(client.did).setUid(client.uid)
                .setPackageType(SyncMode.Normal).setTs(System.currentTimeMillis());
        if (infos != null) {
            header.setInfos(infos);
        }
        List<SyncCursor> syncCursors = new ArrayList<>();
        for (Long cursor : cursors) {
            syncCursors.add(new SyncCursor.SyncCursorBuilder().setCursorId(cursor).buildCursor());
        }
        return new SyncProtocol.SyncProtocolBuilder().setHeader(header.buildHeader()).setCursors(syncCursors)
                .setPayloads(payloads == null ? Collections.<BsyncPayload>emptyList() : new ArrayList<>(payloads)).buildProtocol();
    }

    /** Sends the new data of the store to every connected client that has its sync id. */
    private void push(Store store) {
        for (Client client : sockets) {
            SyncProtocol data = client.cursors.containsKey(store.syncId) ? data(store, client) : null;
            if (data != null) {
                send(client, data);
            }
        }
    }

    private void send(Client client, SyncProtocol protocol) {
        af message = codec.toWire(protocol);
        client.socket.send(ByteString.of(FrameCodecHolder.getCodec().encode(message)));
    }

    /** One WebSocket client: each binary message is one frame holding one SyncProtocol. */
    private final class Listener extends WebSocketListener {
        private Client client;

        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            client = new Client(webSocket);
            synchronized (SyncServer.this) {
                sockets.add(client);
            }
        }

        @Override
        public void onMessage(WebSocket webSocket, ByteString bytes) {
            try {
                SyncProtocol protocol = codec.fromWire(FrameCodecHolder.getCodec().decode(bytes.toByteArray()));
                if (protocol == null) {
                    return;
                }
                for (SyncProtocol reply : handle(protocol, client)) {
                    send(client, reply);
                }
            } catch (IOException e) {
                webSocket.close(1003, "bad frame");
            }
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            webSocket.close(code, reason);
        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            onFailure(webSocket, null, null);
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            synchronized (SyncServer.this) {
                sockets.remove(client);
            }
        }
    }
}
