/*
 * Defines an immutable Wire protobuf message for one topic: its flag, bucket, type, cursors,
 * packets, status, expiry and request id, with a builder and a binary adapter. Messages come from
 * the builder, from toBuilder on an existing message, or from decodeFields, which reads tags into
 * a builder and finishes with buildMessage. encodeFields writes the fields back out in tag order,
 * followed by any unknown fields. Many methods first ask PatchProxy.proxy for a replacement result
 * and run their own body only when it returns null.
 */
package jaldalix.common.plugin;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.io.IOException;
import java.util.List;

import okio.ByteString;

public final class BsyncTopic extends Message<BsyncTopic, BsyncTopic.BsyncTopicBuilder> {

    /**
     * Passed to every PatchProxy.proxy call made by the outer class; the builder and the adapter
     * each declare their own field of the same name.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final long serialVersionUID = 0L;

    /**
     * One shared adapter: each instance hands it to the Message base in the constructor, and the
     * message is read and written through it.
     */
    public static final ProtoAdapter<BsyncTopic> ADAPTER = new BsyncTopicAdapter();
    /**
     * Declared defaults for the fields below. The builder and decodeFields do not fill these in,
     * so an optional field missing from the input stays null in the built message.
     */
    public static final Flag DEFAULT_FLAG = Flag.None;
    public static final Bucket DEFAULT_BUCKET = Bucket.Device;
    public static final TopicType DEFAULT_TOPIC_TYPE = TopicType.SpecTopic;
    public static final Long DEFAULT_SYNC_ID = 0L;
    public static final Long DEFAULT_REF_CURSOR = 0L;
    public static final Long DEFAULT_NEW_CURSOR = 0L;
    public static final TopicStatus DEFAULT_TOPIC_STATUS = TopicStatus.NotExist;
    public static final Long DEFAULT_EXPIRE_TIME = 0L;
    public static final String DEFAULT_REQ_ID = "";
    /**
     * Required, tag 1. buildMessage throws when it is null, and equals and hashCode call its
     * methods without a null check.
     */
    @WireField(adapter = "com.bytedance.sync.v2.protocal.Flag#ADAPTER", label = WireField.Label.REQUIRED, tag = 1)
    public final Flag flag;
    @WireField(adapter = "com.bytedance.sync.v2.protocal.Bucket#ADAPTER", tag = 2)
    public final Bucket bucket;
    @WireField(adapter = "com.bytedance.sync.v2.protocal.TopicType#ADAPTER", label = WireField.Label.REQUIRED, tag = 3)
    public final TopicType topic_type;
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#INT64", tag = 4)
    public final Long sync_id;
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#INT64", tag = 5)
    public final Long ref_cursor;
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#INT64", tag = 6)
    public final Long new_cursor;
    /**
     * Repeated, tag 7. Each occurrence on the wire adds one element; the message holds the copy
     * made by Internal.immutableCopyOf.
     */
    @WireField(adapter = "com.bytedance.sync.v2.protocal.BsyncPacket#ADAPTER", label = WireField.Label.REPEATED, tag = 7)
    public final List<BsyncPacket> packets;
    @WireField(adapter = "com.bytedance.sync.v2.protocal.TopicStatus#ADAPTER", tag = 8)
    public final TopicStatus topic_status;
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#INT64", tag = 9)
    public final Long expire_time;
    /**
     * Tag 255 lies outside the 1 to 9 switch cases in decodeFields, so it is matched in that
     * switch's default branch.
     */
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#STRING", tag = 255)
    public final String req_id;

    /**
     * Convenience constructor for messages with no unknown fields; it delegates with
     * ByteString.EMPTY.
     */
    public BsyncTopic(Flag flag, Bucket bucket, TopicType topicType, Long syncId, Long refCursor, Long newCursor, List<BsyncPacket> list, TopicStatus topicStatus, Long expireTime, String reqId) {
        this(flag, bucket, topicType, syncId, refCursor, newCursor, (List) ZeusTransformUtils.wrapperContextForParams(list, List.class, "jaldalix.plugin.common"), topicStatus, expireTime, reqId, ByteString.EMPTY);
    }

    /**
     * The ByteString holds fields the decoder did not recognise. The Message base keeps it, and
     * encodeFields writes it back unchanged.
     */
    public BsyncTopic(Flag flag, Bucket bucket, TopicType topicType, Long syncId, Long refCursor, Long newCursor, List<BsyncPacket> list, TopicStatus topicStatus, Long expireTime, String reqId, ByteString byteString) {
        super(ADAPTER, byteString);
        this.flag = flag;
        this.bucket = bucket;
        this.topic_type = topicType;
        this.sync_id = syncId;
        this.ref_cursor = refCursor;
        this.new_cursor = newCursor;
        // Copying into an unmodifiable list means later edits to the caller's or builder's list
        // cannot change this message.
        this.packets = Internal.immutableCopyOf("packets", (List) ZeusTransformUtils.wrapperContextForParams(list, List.class, "jaldalix.plugin.common"));
        this.topic_status = topicStatus;
        this.expire_time = expireTime;
        this.req_id = reqId;
    }

    /**
     * Returns the same builder that toBuilder produces, unless the patch proxy supplies one.
     */
    @Override // com.squareup.wire.Message
    public Message.Builder newBuilder() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "f662af8fbbfe703d4887bbabe883af09");
        return proxy == null ? toBuilder() : (Message.Builder) proxy.result;
    }

    /**
     * Copies every field into a fresh builder, including the unknown fields, so calling
     * buildMessage without changes gives a message equal to this one. packets goes in as a mutable
     * copy, so edits to the builder leave this message untouched.
     */
    public BsyncTopicBuilder toBuilder() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "f662af8fbbfe703d4887bbabe883af09");
        if (proxy != null) {
            return (BsyncTopicBuilder) proxy.result;
        }
        BsyncTopicBuilder bsyncTopicBuilder = new BsyncTopicBuilder();
        bsyncTopicBuilder.flag = this.flag;
        bsyncTopicBuilder.bucket = this.bucket;
        bsyncTopicBuilder.topic_type = this.topic_type;
        bsyncTopicBuilder.sync_id = this.sync_id;
        bsyncTopicBuilder.ref_cursor = this.ref_cursor;
        bsyncTopicBuilder.new_cursor = this.new_cursor;
        bsyncTopicBuilder.packets = Internal.copyOf("packets", this.packets);
        bsyncTopicBuilder.topic_status = this.topic_status;
        bsyncTopicBuilder.expire_time = this.expire_time;
        bsyncTopicBuilder.req_id = this.req_id;
        bsyncTopicBuilder.addUnknownFields(unknownFields());
        return bsyncTopicBuilder;
    }

    /**
     * Two messages are equal only if their unknown-field bytes and all ten fields match.
     */
    @Override // java.lang.Object
    public boolean equals(Object obj) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, "d488123f08c93394db84e709db2196eb");
        if (proxy != null) {
            return ((Boolean) proxy.result).booleanValue();
        } else if (obj == this) {
            return true;
        } else {
            if (!(ZeusTransformUtils.instanceOf(obj, BsyncTopic.class))) {
                return false;
            }
            BsyncTopic bsyncTopic = (BsyncTopic) ZeusTransformUtils.preCheckCast(obj, BsyncTopic.class, "jaldalix.plugin.common");
            // flag and topic_type are required, so they are compared with equals directly; the
            // optional fields use Internal.equals, which treats two nulls as equal.
            return unknownFields().equals(bsyncTopic.unknownFields()) && this.flag.equals(bsyncTopic.flag) && Internal.equals(this.bucket, bsyncTopic.bucket) && this.topic_type.equals(bsyncTopic.topic_type) && Internal.equals(this.sync_id, bsyncTopic.sync_id) && Internal.equals(this.ref_cursor, bsyncTopic.ref_cursor) && Internal.equals(this.new_cursor, bsyncTopic.new_cursor) && this.packets.equals(bsyncTopic.packets) && Internal.equals(this.topic_status, bsyncTopic.topic_status) && Internal.equals(this.expire_time, bsyncTopic.expire_time) && Internal.equals(this.req_id, bsyncTopic.req_id);
        }
    }

    @Override // java.lang.Object
    public int hashCode() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "df7a936356ad388bfff890219f6eac4f");
        if (proxy != null) {
            return ((Integer) proxy.result).intValue();
        }
        // The hashCode field inherited from Message caches the result, with 0 meaning not yet
        // computed. A message whose hash really is 0 is therefore recomputed on every call.
        int cachedHash = this.hashCode;
        if (cachedHash != 0) {
            return cachedHash;
        }
        // Folds the hashes in declaration order, starting from the unknown fields: multiply the
        // running total by 37, then add the next hash, with a null field adding 0. For example,
        // with a running total of 2 and a null bucket, the step gives 2*37+0 = 74, which is then
        // multiplied by 37 again before topic_type is added.
        int hashCode = ((unknownFields().hashCode() * 37) + this.flag.hashCode()) * 37;
        Bucket bucket = this.bucket;
        int hashCode2 = (((hashCode + (bucket != null ? bucket.hashCode() : 0)) * 37) + this.topic_type.hashCode()) * 37;
        Long syncId = this.sync_id;
        int hashCode3 = (hashCode2 + (syncId != null ? syncId.hashCode() : 0)) * 37;
        Long refCursor = this.ref_cursor;
        int hashCode4 = (hashCode3 + (refCursor != null ? refCursor.hashCode() : 0)) * 37;
        Long newCursor = this.new_cursor;
        int hashCode5 = ((((hashCode4 + (newCursor != null ? newCursor.hashCode() : 0)) * 37) + this.packets.hashCode()) * 37) + (this.topic_status != null ? this.topic_status.hashCode() : 0);
        Long expireTime = this.expire_time;
        int hashCode6 = (((hashCode5 * 37) + (expireTime != null ? expireTime.hashCode() : 0)) * 37) + (this.req_id != null ? this.req_id.hashCode() : 0);
        this.hashCode = hashCode6;
        return hashCode6;
    }

    @Override // java.lang.Object
    public String toString() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "aba0c770579e97636d2d247b97873765");
        if (proxy != null) {
            return (String) proxy.result;
        }
        // Every part is written with a leading ", ". Null optional fields and an empty packets
        // list are left out; flag and topic_type are always written.
        StringBuilder sb = new StringBuilder();
        sb.append(", flag=").append(this.flag);
        if (this.bucket != null) {
            sb.append(", bucket=").append(this.bucket);
        }
        sb.append(", topic_type=").append(this.topic_type);
        if (this.sync_id != null) {
            sb.append(", sync_id=").append(this.sync_id);
        }
        if (this.ref_cursor != null) {
            sb.append(", ref_cursor=").append(this.ref_cursor);
        }
        if (this.new_cursor != null) {
            sb.append(", new_cursor=").append(this.new_cursor);
        }
        if (!this.packets.isEmpty()) {
            sb.append(", packets=").append(this.packets);
        }
        if (this.topic_status != null) {
            sb.append(", topic_status=").append(this.topic_status);
        }
        if (this.expire_time != null) {
            sb.append(", expire_time=").append(this.expire_time);
        }
        if (this.req_id != null) {
            sb.append(", req_id=").append(this.req_id);
        }
        // Because flag is always appended, the buffer always starts with ", ", and those two
        // characters are replaced by the prefix. For example, with only the required fields set,
        // this gives "BsyncTopic{flag=None, topic_type=SpecTopic}".
        return sb.replace(0, 2, "BsyncTopic{").append('}').toString();
    }

    /**
     * Mutable builder with public fields. All fields start null except packets. decodeFields and
     * toBuilder fill it in directly, and buildMessage turns it into an immutable message.
     */
    public static final class BsyncTopicBuilder extends Message.Builder<BsyncTopic, BsyncTopicBuilder> {
        public static ChangeQuickRedirect changeQuickRedirect;
        public Long expire_time;
        public Bucket bucket;
        public Flag flag;
        public TopicType topic_type;
        public Long sync_id;
        public Long ref_cursor;
        public Long new_cursor;
        public String req_id;
        /**
         * Starts as an empty mutable list so that decodeFields can append each decoded packet
         * without a setter.
         */
        public List<BsyncPacket> packets = Internal.newMutableList();
        public TopicStatus topic_status;

        @Override // com.squareup.wire.Message.Builder
        public BsyncTopic build() {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "01df07310b8b0337c450530d44138cb9");
            return proxy == null ? buildMessage() : (BsyncTopic) proxy.result;
        }

        public BsyncTopicBuilder setFlag(Flag flag) {
            this.flag = flag;
            return this;
        }

        public BsyncTopicBuilder setBucket(Bucket bucket) {
            this.bucket = bucket;
            return this;
        }

        public BsyncTopicBuilder setTopicType(TopicType topicType) {
            this.topic_type = topicType;
            return this;
        }

        public BsyncTopicBuilder setSyncId(Long syncId) {
            this.sync_id = syncId;
            return this;
        }

        public BsyncTopicBuilder setRefCursor(Long refCursor) {
            this.ref_cursor = refCursor;
            return this;
        }

        public BsyncTopicBuilder setNewCursor(Long newCursor) {
            this.new_cursor = newCursor;
            return this;
        }

        /**
         * Rejects a list that contains a null element, then stores the list itself rather than a
         * copy. The copy is made only when buildMessage runs the constructor.
         */
        public BsyncTopicBuilder setPackets(List<BsyncPacket> list) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{list}, this, changeQuickRedirect, false, "5dabde80e0187ee82d1c646ce67793c6");
            if (proxy != null) {
                return (BsyncTopicBuilder) proxy.result;
            }
            List<BsyncPacket> wrappedList = (List) ZeusTransformUtils.wrapperContextForParams(list, List.class, "jaldalix.plugin.common");
            Internal.checkElementsNotNull(wrappedList);
            this.packets = wrappedList;
            return this;
        }

        public BsyncTopicBuilder setTopicStatus(TopicStatus topicStatus) {
            this.topic_status = topicStatus;
            return this;
        }

        public BsyncTopicBuilder setExpireTime(Long expireTime) {
            this.expire_time = expireTime;
            return this;
        }

        public BsyncTopicBuilder setReqId(String reqId) {
            this.req_id = reqId;
            return this;
        }

        /**
         * Builds only when both required fields are present. Unknown fields collected by
         * addUnknownField are passed through buildUnknownFields.
         */
        public BsyncTopic buildMessage() {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "01df07310b8b0337c450530d44138cb9");
            if (proxy != null) {
                return (BsyncTopic) proxy.result;
            }
            if (this.flag != null && this.topic_type != null) {
                return new BsyncTopic(this.flag, this.bucket, this.topic_type, this.sync_id, this.ref_cursor, this.new_cursor, this.packets, this.topic_status, this.expire_time, this.req_id, super.buildUnknownFields());
            }
            // Builds an exception that names whichever of flag and topic_type is null; for
            // example, if both are null, both names appear.
            throw Internal.missingRequiredFields(this.flag, "flag", this.topic_type, "topic_type");
        }
    }

    /**
     * Raw ProtoAdapter whose Object-typed overrides cast their argument to BsyncTopic and delegate
     * to the typed encodedSize, encodeFields, decodeFields and redactMessage below.
     */
    private static final class BsyncTopicAdapter extends ProtoAdapter {
        public static ChangeQuickRedirect changeQuickRedirect;

        public BsyncTopicAdapter() {
            // LENGTH_DELIMITED because a message is written as a length prefix followed by its
            // bytes when it is nested in another message.
            super(FieldEncoding.LENGTH_DELIMITED, BsyncTopic.class);
        }

        @Override // com.squareup.wire.ProtoAdapter
        public Object decode(ProtoReader protoReader) throws IOException {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{protoReader}, this, changeQuickRedirect, false, "e5a45769f2deb8f57c120d5919a71bbb");
            if (proxy != null) {
                return proxy.result;
            }
            return decodeFields(protoReader);
        }

        @Override // com.squareup.wire.ProtoAdapter
        public void encode(ProtoWriter protoWriter, Object value) throws IOException {
            if (PatchProxy.proxy(new Object[]{protoWriter, value}, this, changeQuickRedirect, false, "7e77cfa7baf3d5288ecb9c8ad973bccd") != null) {
                return;
            }
            encodeFields(protoWriter, (BsyncTopic) ZeusTransformUtils.preCheckCast(value, BsyncTopic.class, "jaldalix.plugin.common"));
        }

        @Override // com.squareup.wire.ProtoAdapter
        public int encodedSize(Object value) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{value}, this, changeQuickRedirect, false, "371491df6393585dc11ae8fa8fdfef3d");
            if (proxy != null) {
                return ((Integer) proxy.result).intValue();
            }
            return encodedSize((BsyncTopic) ZeusTransformUtils.preCheckCast(value, BsyncTopic.class, "jaldalix.plugin.common"));
        }

        @Override // com.squareup.wire.ProtoAdapter
        public Object redact(Object value) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{value}, this, changeQuickRedirect, false, "f234e43a202e67d331139b982b22220e");
            if (proxy != null) {
                return proxy.result;
            }
            return redactMessage((BsyncTopic) ZeusTransformUtils.preCheckCast(value, BsyncTopic.class, "jaldalix.plugin.common"));
        }

        /**
         * Sums the tagged size of each field and the raw unknown-field bytes. A null optional
         * field adds 0, and packets adds the size of each element. The total must match what
         * encodeFields writes, because the length prefix comes from it.
         */
        public int encodedSize(BsyncTopic bsyncTopic) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{bsyncTopic}, this, changeQuickRedirect, false, "dbf2a21a80fa51caf6acb4fea4023701");
            return proxy == null ? Flag.ADAPTER.encodedSizeWithTag(1, bsyncTopic.flag) + Bucket.ADAPTER.encodedSizeWithTag(2, bsyncTopic.bucket) + TopicType.ADAPTER.encodedSizeWithTag(3, bsyncTopic.topic_type) + ProtoAdapter.INT64.encodedSizeWithTag(4, bsyncTopic.sync_id) + ProtoAdapter.INT64.encodedSizeWithTag(5, bsyncTopic.ref_cursor) + ProtoAdapter.INT64.encodedSizeWithTag(6, bsyncTopic.new_cursor) + BsyncPacket.ADAPTER.asRepeated().encodedSizeWithTag(7, bsyncTopic.packets) + TopicStatus.ADAPTER.encodedSizeWithTag(8, bsyncTopic.topic_status) + ProtoAdapter.INT64.encodedSizeWithTag(9, bsyncTopic.expire_time) + ProtoAdapter.STRING.encodedSizeWithTag(255, bsyncTopic.req_id) + bsyncTopic.unknownFields().size() : ((Integer) proxy.result).intValue();
        }

        /**
         * Writes the fields in tag order from 1 to 255; null optional values are skipped. If the
         * patch proxy returns a result, nothing is written.
         */
        public void encodeFields(ProtoWriter protoWriter, BsyncTopic bsyncTopic) throws IOException {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{protoWriter, bsyncTopic}, this, changeQuickRedirect, false, "b42f22198b11bed892ef8c160cbb0764");
            if (proxy == null) {
                Flag.ADAPTER.encodeWithTag(protoWriter, 1, bsyncTopic.flag);
                Bucket.ADAPTER.encodeWithTag(protoWriter, 2, bsyncTopic.bucket);
                TopicType.ADAPTER.encodeWithTag(protoWriter, 3, bsyncTopic.topic_type);
                ProtoAdapter.INT64.encodeWithTag(protoWriter, 4, bsyncTopic.sync_id);
                ProtoAdapter.INT64.encodeWithTag(protoWriter, 5, bsyncTopic.ref_cursor);
                ProtoAdapter.INT64.encodeWithTag(protoWriter, 6, bsyncTopic.new_cursor);
                BsyncPacket.ADAPTER.asRepeated().encodeWithTag(protoWriter, 7, bsyncTopic.packets);
                TopicStatus.ADAPTER.encodeWithTag(protoWriter, 8, bsyncTopic.topic_status);
                ProtoAdapter.INT64.encodeWithTag(protoWriter, 9, bsyncTopic.expire_time);
                ProtoAdapter.STRING.encodeWithTag(protoWriter, 255, bsyncTopic.req_id);
                // Unknown fields are appended as raw bytes after the known ones, so tags this
                // class does not know survive a decode and encode round trip.
                protoWriter.writeBytes(bsyncTopic.unknownFields());
                return;
            }
        }

        /**
         * Reads tag by tag into a new builder until the reader reports the end of the message,
         * then builds. A missing required field makes buildMessage throw at that point.
         */
        public BsyncTopic decodeFields(ProtoReader protoReader) throws IOException {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{protoReader}, this, changeQuickRedirect, false, "e5a45769f2deb8f57c120d5919a71bbb");
            if (proxy != null) {
                return (BsyncTopic) proxy.result;
            }
            BsyncTopicBuilder bsyncTopicBuilder = new BsyncTopicBuilder();
            // The token returned here must be passed to endMessage so that the reader can close
            // this nested length-delimited region.
            long beginMessage = protoReader.beginMessage();
            while (true) {
                int nextTag = protoReader.nextTag();
                // -1 marks the end of this message's bytes.
                if (nextTag == -1) {
                    protoReader.endMessage(beginMessage);
                    return bsyncTopicBuilder.buildMessage();
                }
                switch (nextTag) {
                    case 1:
                        try {
                            bsyncTopicBuilder.setFlag((Flag) ZeusTransformUtils.preCheckCast(Flag.ADAPTER.decode(protoReader), Flag.class, "jaldalix.plugin.common"));
                            break;
                        } catch (ProtoAdapter.EnumConstantNotFoundException e) {
                            bsyncTopicBuilder.addUnknownField(nextTag, FieldEncoding.VARINT, (long) e.value);
                            break;
                        }
                    case 2:
                        try {
                            bsyncTopicBuilder.setBucket((Bucket) ZeusTransformUtils.preCheckCast(Bucket.ADAPTER.decode(protoReader), Bucket.class, "jaldalix.plugin.common"));
                            break;
                        } catch (ProtoAdapter.EnumConstantNotFoundException e) {
                            bsyncTopicBuilder.addUnknownField(nextTag, FieldEncoding.VARINT, (long) e.value);
                            break;
                        }
                    case 3:
                        try {
                            bsyncTopicBuilder.setTopicType((TopicType) ZeusTransformUtils.preCheckCast(TopicType.ADAPTER.decode(protoReader), TopicType.class, "jaldalix.plugin.common"));
                            break;
                        } catch (ProtoAdapter.EnumConstantNotFoundException e) {
                            bsyncTopicBuilder.addUnknownField(nextTag, FieldEncoding.VARINT, (long) e.value);
                            break;
                        }
                    case 4:
                        bsyncTopicBuilder.setSyncId((Long) ZeusTransformUtils.preCheckCast(ProtoAdapter.INT64.decode(protoReader), Long.class, "jaldalix.plugin.common"));
                        break;
                    case 5:
                        bsyncTopicBuilder.setRefCursor((Long) ZeusTransformUtils.preCheckCast(ProtoAdapter.INT64.decode(protoReader), Long.class, "jaldalix.plugin.common"));
                        break;
                    case 6:
                        bsyncTopicBuilder.setNewCursor((Long) ZeusTransformUtils.preCheckCast(ProtoAdapter.INT64.decode(protoReader), Long.class, "jaldalix.plugin.common"));
                        break;
                    case 7:
                        // A repeated field arrives as one tag per element, so each occurrence adds
                        // to the list.
                        bsyncTopicBuilder.packets.add(BsyncPacket.ADAPTER.decode(protoReader));
                        break;
                    case 8:
                        try {
                            bsyncTopicBuilder.setTopicStatus((TopicStatus) ZeusTransformUtils.preCheckCast(TopicStatus.ADAPTER.decode(protoReader), TopicStatus.class, "jaldalix.plugin.common"));
                            break;
                        } catch (ProtoAdapter.EnumConstantNotFoundException e) {
                            bsyncTopicBuilder.addUnknownField(nextTag, FieldEncoding.VARINT, (long) e.value);
                            break;
                        }
                    case 9:
                        bsyncTopicBuilder.setExpireTime((Long) ZeusTransformUtils.preCheckCast(ProtoAdapter.INT64.decode(protoReader), Long.class, "jaldalix.plugin.common"));
                        break;
                    default:
                        if (nextTag == 255) {
                            bsyncTopicBuilder.setReqId((String) ZeusTransformUtils.preCheckCast(ProtoAdapter.STRING.decode(protoReader), String.class, "jaldalix.plugin.common"));
                            break;
                        } else {
                            // Any other tag is read with the adapter for its wire encoding and
                            // stored as an unknown field, so it is re-emitted on encode.
                            FieldEncoding peekFieldEncoding = protoReader.peekFieldEncoding();
                            bsyncTopicBuilder.addUnknownField(nextTag, peekFieldEncoding, peekFieldEncoding.rawProtoAdapter().decode(protoReader));
                            break;
                        }
                }
            }
        }

        /**
         * Redacts each packet through BsyncPacket.ADAPTER and drops the unknown fields. All other
         * fields are copied as they are.
         */
        public BsyncTopic redactMessage(BsyncTopic bsyncTopic) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{bsyncTopic}, this, changeQuickRedirect, false, "f0d12e89f34c1db958df4fe4ef1751a1");
            if (proxy != null) {
                return (BsyncTopic) proxy.result;
            }
            BsyncTopicBuilder builder = bsyncTopic.toBuilder();
            Internal.redactElements(builder.packets, BsyncPacket.ADAPTER);
            builder.clearUnknownFields();
            return builder.buildMessage();
        }
    }
}
