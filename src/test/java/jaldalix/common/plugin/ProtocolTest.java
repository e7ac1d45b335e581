/*
 * Round-trips the sync wire messages through their Wire adapters and the codecs around them: a V1
 * pipeline, a V2 topic and header, ChannelCodec over WS messages and HTTP bodies, and the frame
 * codec. The unknown-field tests add tags to builders and then check that decoding followed by
 * re-encoding loses none of them. The last tests check how the event type is mapped from a
 * protocol's flag and its AppEvent info, and the default used for a missing consume type.
 */
package jaldalix.common.plugin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.bytedance.common.wschannel.model.af;
import com.bytedance.sync.v2.protocal.SyncHeader;
import com.bytedance.sync.v2.protocal.Version;
import com.squareup.wire.FieldEncoding;

import org.junit.Test;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import okio.ByteString;

public class ProtocolTest {
    /**
     * Builds a V1 header whose fields are fixed except the flag and the infos map.
     */
    private static BsyncHeader header(MessageType flag, Map<Integer, ByteString> infos) {
        return new BsyncHeader.HeaderBuilder().setVersion(SyncVersion.V1).setFlag(flag).setDid("d1").setUid("u1")
                .setSyncId(42L).setBucket(Bucket.User).setInfos(infos).buildHeader();
    }

    /**
     * Builds a protocol with one cursor and one payload for business 7 carrying "hello".
     */
    private static SyncProtocol protocol(MessageType flag, long cursor) {
        BsyncPayload payload = new BsyncPayload.BsyncPayloadBuilder().setBusiness(7)
                .setPayload(ByteString.encodeUtf8("hello")).buildMessage();
        return new SyncProtocol.SyncProtocolBuilder().setHeader(header(flag, Collections.emptyMap()))
                .setCursors(Collections.singletonList(new SyncCursor.SyncCursorBuilder().setCursorId(cursor).buildCursor()))
                .setPayloads(Collections.singletonList(payload)).buildProtocol();
    }

    @Test
    public void v1PipelineRoundTripKeepsUnknownFields() throws Exception {
        BsyncHeader.HeaderBuilder headerBuilder = header(MessageType.Data,
                Collections.singletonMap(ContentType.Params.getValue(), ByteString.encodeUtf8("{}"))).toBuilder();
        // Tag 8 with a compression number this build does not know, and a tag no message declares.
        headerBuilder.addUnknownField(8, FieldEncoding.VARINT, 1L);
        SyncCursor.SyncCursorBuilder cursorBuilder = new SyncCursor.SyncCursorBuilder().setCursorId(5L);
        cursorBuilder.addUnknownField(9, FieldEncoding.LENGTH_DELIMITED, ByteString.encodeUtf8("x"));
        SyncProtocol sent = protocol(MessageType.Data, 5).toBuilder().setHeader(headerBuilder.buildHeader())
                .setCursors(Collections.singletonList(cursorBuilder.buildCursor())).buildProtocol();
        SyncPipeline pipeline = new SyncPipeline.SyncPipelineBuilder().setProtocols(Arrays.asList(sent, protocol(MessageType.ACK, 6))).buildPipeline();

        byte[] bytes = SyncPipeline.ADAPTER.encode(pipeline);
        SyncPipeline received = SyncPipeline.ADAPTER.decode(bytes);

        // The decoded pipeline equals the original, and re-encoding it gives identical bytes, so
        // the unknown tags 8 and 9 survive the round trip.
        assertEquals(pipeline, received);
        assertNull(received.protocols.get(0).header.compression);
        assertEquals(Long.valueOf(5), received.protocols.get(0).cursors.get(0).cursor);
        assertArrayEquals(bytes, SyncPipeline.ADAPTER.encode(received));
    }

    @Test
    public void v2TopicAndHeaderRoundTripKeepUnknownFields() throws Exception {
        BsyncCursor.BsyncCursorBuilder cursorBuilder = new BsyncCursor.BsyncCursorBuilder();
        // The cursor's only content is an unknown tag 1 varint, so its equality depends on unknown
        // fields being kept.
        cursorBuilder.addUnknownField(1, FieldEncoding.VARINT, 100L);
        BsyncPacket packet = new BsyncPacket.BsyncPacketBuilder().setCursor(cursorBuilder.build()).setTs(9L).buildPacket();
        BsyncTopic topic = new BsyncTopic.BsyncTopicBuilder().setFlag(Flag.None).setTopicType(TopicType.SpecTopic)
                .setSyncId(3L).setPackets(Collections.singletonList(packet)).setReqId("r").buildMessage();
        assertEquals(topic, BsyncTopic.ADAPTER.decode(BsyncTopic.ADAPTER.encode(topic)));

        SyncHeader.SyncHeaderBuilder headerBuilder = new SyncHeader.SyncHeaderBuilder().setVersion(Version.Unknown)
                .setDid("d").setInfos(Collections.singletonMap(1, ByteString.encodeUtf8("v")));
        // The header adds an unknown tag 6 on top of an unknown Version value.
        headerBuilder.addUnknownField(6, FieldEncoding.VARINT, 2L);
        SyncHeader header = headerBuilder.buildMessage();
        assertEquals(header, SyncHeader.ADAPTER.decode(SyncHeader.ADAPTER.encode(header)));
    }

    @Test
    public void channelCodecCarriesProtocolsOverWsAndHttp() {
        // The second argument comes back as the message's service, 20032.
        ChannelCodec codec = new ChannelCodec(3, 20032);
        SyncProtocol protocol = protocol(MessageType.Data, 11);

        af message = codec.toWire(protocol);
        assertEquals(20032, message.getService());
        assertEquals(protocol, codec.fromWire(message));
        message.bk(1);
        // After bk(1) is called on the message, fromWire no longer turns it into a protocol and
        // gives null.
        assertNull(codec.fromWire(message));

        List<SyncProtocol> list = Arrays.asList(protocol, protocol(MessageType.Poll, 12));
        assertEquals(list, codec.decode(codec.encode(list)).protocols);
        // An empty list encodes to null rather than to an empty body.
        assertNull(codec.encode(Collections.emptyList()));
    }

    @Test
    public void wireFrameCodecRoundTripsAChannelMessage() throws Exception {
        af message = new ChannelCodec(3, 20032).toWire(protocol(MessageType.Event, 1));
        af.ac header = new af.ac();
        header.setKey("k");
        header.setValue("v");
        message.q(Collections.singletonList(header));
        message.W(8L);

        // Encodes the message to a frame and decodes it again; the asserts read back the service,
        // method, the value given to W, the "pb" value, the header and the payload.
        af decoded = FrameCodecHolder.getCodec().decode(FrameCodecHolder.getCodec().encode(message));

        assertEquals(20032, decoded.oQ());
        assertEquals(1, decoded.getMethod());
        assertEquals(8L, decoded.oR());
        assertEquals("pb", decoded.oV());
        assertEquals("v", decoded.oT().get(0).getValue());
        assertArrayEquals(message.getPayload(), decoded.getPayload());
    }

    @Test
    public void eventTypeMapperMapsFlagsAndAppEvents() {
        assertEquals(EventTypeMapper.EventType.BDUGSyncSDKEventTypePull,
                EventTypeMapper.mapEventType(protocol(MessageType.Poll, 1)));
        // The AppEvent info is the 4-byte little-endian int of SyncOperation.Login, which the
        // mapper turns into the Login event type.
        ByteString login = ByteString.of(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN)
                .putInt(SyncOperation.Login.getValue()).array());
        SyncProtocol event = protocol(MessageType.Event, 1).toBuilder()
                .setHeader(header(MessageType.Event, Collections.singletonMap(ContentType.AppEvent.getValue(), login))).buildProtocol();
        assertEquals(EventTypeMapper.EventType.BDUGSyncSDKEventTypeLogin, EventTypeMapper.mapEventType(event));
        // An Event flag without AppEvent info maps to None, while a Poll flag maps to Pull.
        assertEquals(EventTypeMapper.EventType.BDUGSyncSDKEventTypeNone,
                EventTypeMapper.mapEventType(protocol(MessageType.Event, 1)));
    }

    @Test
    public void consumeTypeConverterStoresMissingTypeAsDefault() {
        // A missing consume type is stored as the OneByOne value.
        assertEquals(ConsumeType.OneByOne.getValue(), ConsumeTypeConverter.toValue(null));
    }
}
