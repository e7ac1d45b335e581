/*
 * Defines an immutable protobuf message on the Wire runtime that carries a required business
 * number and a required byte payload, plus an optional consume type, MD5 string and validity flag.
 * Instances come from BsyncPayloadBuilder, whose buildMessage rejects a missing business or
 * payload. The nested adapter published as ADAPTER converts instances to and from the wire format.
 * Decoding reads tags 1 to 5 into a fresh builder and keeps any other tag, or any enum number it
 * cannot map, as unknown fields, so encoding writes them back out. Apart from the constructors and
 * setters, each method first asks PatchProxy for a redirected result and runs its own body only
 * when that is null.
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

import okio.ByteString;

/**
 * 业务Payload
 */
public final class BsyncPayload extends Message<BsyncPayload, BsyncPayload.BsyncPayloadBuilder> {
    /**
     * Single shared adapter; every instance passes it to the Message superclass, so encoding, size
     * and redaction for any BsyncPayload route through it.
     */
    public static final ProtoAdapter<BsyncPayload> ADAPTER = new ProtoAdapter_BsyncPayload();
    /**
     * The DEFAULT_ constants are not applied by the builder or decoder: an optional field that is
     * never set or never seen on the wire stays null.
     */
    public static final Integer DEFAULT_BUSINESS = 0;
    public static final ConsumeType DEFAULT_CONSUME_TYPE = ConsumeType.OneByOne;
    public static final String DEFAULT_MD5 = "";
    public static final ByteString DEFAULT_PAYLOAD = ByteString.EMPTY;
    public static final ValidFlag DEFAULT_STATUS = ValidFlag.InValid;
    /**
     * Patch hook consulted by PatchProxy.proxy in the methods below; while it yields no result,
     * the normal code path runs.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final long serialVersionUID = 0;
    /**
     * 业务号
     */
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#INT32", label = WireField.Label.REQUIRED, tag = 1)
    public final Integer business;
    /**
     * 消费类型
     */
    @WireField(adapter = "com.bytedance.sync.protocal.ConsumeType#ADAPTER", tag = 2)
    public final ConsumeType consumeType;
    /**
     * Payload的Md5
     */
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#STRING", tag = 3)
    public final String md5;
    /**
     * Required tag 4 holding the raw bytes; md5 is kept beside it, but nothing here checks one
     * against the other.
     */
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#BYTES", label = WireField.Label.REQUIRED, tag = 4)
    public final ByteString payload;
    /**
     * 数据是否有效
     */
    @WireField(adapter = "com.bytedance.sync.protocal.Status#ADAPTER", tag = 5)
    public final ValidFlag status;

    @Override // com.squareup.wire.Message
    public Message.Builder newBuilder() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "5469e81d5fbb6be632a838cffd4290e5");
        return proxy != null ? (Message.Builder) proxy.result : toBuilder();
    }

    /**
     * Convenience form with no unknown fields; it delegates with ByteString.EMPTY.
     */
    public BsyncPayload(Integer num, ConsumeType consumeType, String str, ByteString byteString, ValidFlag validFlag) {
        this(num, consumeType, str, byteString, validFlag, ByteString.EMPTY);
    }

    /**
     * Stores the arguments as given without checking required fields; only buildMessage enforces
     * business and payload being present.
     */
    public BsyncPayload(Integer num, ConsumeType consumeType, String str, ByteString byteString, ValidFlag validFlag, ByteString byteString2) {
        super(ADAPTER, byteString2);
        this.business = num;
        this.consumeType = consumeType;
        this.md5 = str;
        this.payload = byteString;
        this.status = validFlag;
    }

    /**
     * Copies every field and the unknown fields into a new builder, so a changed copy can be built
     * without touching this immutable instance.
     */
    public BsyncPayloadBuilder toBuilder() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "5469e81d5fbb6be632a838cffd4290e5");
        if (proxy != null) {
            return (BsyncPayloadBuilder) proxy.result;
        }
        BsyncPayloadBuilder bsyncPayloadBuilder = new BsyncPayloadBuilder();
        bsyncPayloadBuilder.business = this.business;
        bsyncPayloadBuilder.consumeType = this.consumeType;
        bsyncPayloadBuilder.md5 = this.md5;
        bsyncPayloadBuilder.payload = this.payload;
        bsyncPayloadBuilder.status = this.status;
        // Carrying unknown fields over keeps tags this code does not know about when a message is
        // rebuilt and re-encoded.
        bsyncPayloadBuilder.addUnknownFields(unknownFields());
        return bsyncPayloadBuilder;
    }

    @Override // java.lang.Object
    public boolean equals(Object obj) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, "3cd34231233cb12af9bee15b81ab795e");
        if (proxy != null) {
            return ((Boolean) proxy.result).booleanValue();
        }
        if (obj == this) {
            return true;
        }
        if (!(ZeusTransformUtils.instanceOf(obj, BsyncPayload.class))) {
            return false;
        }
        BsyncPayload bsyncPayload = (BsyncPayload) ZeusTransformUtils.preCheckCast(obj, BsyncPayload.class, "jaldalix.plugin.common");
        // Unknown fields take part in equality. The required business and payload are dereferenced
        // directly and so must be non-null, while the optional fields go through Internal.equals,
        // which accepts nulls.
        return unknownFields().equals(bsyncPayload.unknownFields()) && this.business.equals(bsyncPayload.business) && Internal.equals(this.consumeType, bsyncPayload.consumeType) && Internal.equals(this.md5, bsyncPayload.md5) && this.payload.equals(bsyncPayload.payload) && Internal.equals(this.status, bsyncPayload.status);
    }

    @Override // java.lang.Object
    public int hashCode() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "28f52a52925c231004f102567f7dc5d1");
        if (proxy != null) {
            return ((Integer) proxy.result).intValue();
        }
        // The hash is cached in the inherited hashCode field, where 0 means not yet computed, so a
        // message whose real hash is 0 is recomputed on each call.
        int i = this.hashCode;
        if (i == 0) {
            // Each step folds in the next field as acc*37 + fieldHash, with 0 for a null optional
            // field; for example, accumulators 5 then 2 give (5*37+2)*37 = 6919 before the md5
            // hash is added.
            int hashCode = ((unknownFields().hashCode() * 37) + this.business.hashCode()) * 37;
            ConsumeType consumeType = this.consumeType;
            int hashCode2 = consumeType != null ? consumeType.hashCode() : 0;
            int i2 = (hashCode + hashCode2) * 37;
            String str = this.md5;
            int hashCode3 = str != null ? str.hashCode() : 0;
            int hashCode4 = ((((i2 + hashCode3) * 37) + this.payload.hashCode()) * 37) + (this.status != null ? this.status.hashCode() : 0);
            this.hashCode = hashCode4;
            return hashCode4;
        }
        return i;
    }

    @Override // java.lang.Object, com.squareup.wire.Message
    public String toString() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "644123255c6d03f9bfd79306a44edc58");
        if (proxy != null) {
            return (String) proxy.result;
        }
        StringBuilder sb = new StringBuilder();
        // Each segment starts with ", " so that optional parts can be skipped freely; the leading
        // ", " is swapped for the class prefix at the end.
        sb.append(", business=");
        sb.append(this.business);
        if (this.consumeType != null) {
            sb.append(", consume_type=");
            sb.append(this.consumeType);
        }
        if (this.md5 != null) {
            sb.append(", md5=");
            sb.append(this.md5);
        }
        sb.append(", payload=");
        sb.append(this.payload);
        if (this.status != null) {
            sb.append(", status=");
            sb.append(this.status);
        }
        // Replaces the first two characters, which are always the ", " of the business segment, so
        // the output reads like "BsyncPayload{business=3, payload=...}".
        StringBuilder replace = sb.replace(0, 2, "BsyncPayload{");
        replace.append('}');
        return replace.toString();
    }

    /**
     * Mutable holder used both by callers and by the decoder; its fields stay null until set, and
     * setters return this so calls can be chained.
     */
    public static final class BsyncPayloadBuilder extends Message.Builder<BsyncPayload, BsyncPayloadBuilder> {
        public static ChangeQuickRedirect changeQuickRedirect;
        public ValidFlag status;
        public Integer business;
        public ConsumeType consumeType;
        public String md5;
        public ByteString payload;

        /**
         * Delegates to buildMessage, which holds the required-field check.
         */
        @Override // com.squareup.wire.Message.Builder
        public BsyncPayload build() {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "12295035ef5c3ba318ca9b6b30114f68");
            return proxy != null ? (BsyncPayload) proxy.result : buildMessage();
        }

        public BsyncPayloadBuilder setBusiness(Integer num) {
            this.business = num;
            return this;
        }

        public BsyncPayloadBuilder setConsumeType(ConsumeType consumeType) {
            this.consumeType = consumeType;
            return this;
        }

        public BsyncPayloadBuilder setMd5(String str) {
            this.md5 = str;
            return this;
        }

        public BsyncPayloadBuilder setPayload(ByteString byteString) {
            this.payload = byteString;
            return this;
        }

        public BsyncPayloadBuilder setStatus(ValidFlag validFlag) {
            this.status = validFlag;
            return this;
        }

        /**
         * Also called directly by decodePayload and redactPayload, so the same required-field
         * check applies to decoded and redacted messages.
         */
        public BsyncPayload buildMessage() {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "12295035ef5c3ba318ca9b6b30114f68");
            if (proxy != null) {
                return (BsyncPayload) proxy.result;
            }
            Integer num = this.business;
            // Throws through Internal.missingRequiredFields when either required field is null,
            // for example a decoded message that never carried tag 4.
            if (num == null || this.payload == null) {
                throw Internal.missingRequiredFields(this.business, "business", this.payload, "payload");
            }
            return new BsyncPayload(this.business, this.consumeType, this.md5, this.payload, this.status, super.buildUnknownFields());
        }
    }

    /**
     * Reads and writes the five tagged fields. encode and encodedSize must cover the same fields,
     * because Wire sizes a nested message before writing it.
     */
    private static final class ProtoAdapter_BsyncPayload extends ProtoAdapter {
        public static ChangeQuickRedirect changeQuickRedirect;

        ProtoAdapter_BsyncPayload() {
            // LENGTH_DELIMITED tells Wire that the message is written as a length prefix followed
            // by its fields when it is embedded.
            super(FieldEncoding.LENGTH_DELIMITED, BsyncPayload.class);
        }

        /**
         * The public overrides take Object, cast through ZeusTransformUtils, and hand off to the
         * typed payload methods below.
         */
        @Override // com.squareup.wire.ProtoAdapter
        public Object decode(ProtoReader protoReader) throws IOException {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{protoReader}, this, changeQuickRedirect, false, "904ed5c21bfc2dfd3433cfbd58096d07");
            return proxy != null ? proxy.result : decodePayload(protoReader);
        }

        @Override // com.squareup.wire.ProtoAdapter
        public void encode(ProtoWriter protoWriter, Object obj) throws IOException {
            // When a patch result exists, nothing is written here at all.
            if (PatchProxy.proxy(new Object[]{protoWriter, obj}, this, changeQuickRedirect, false, "56b2bc8666130e7bbec0c359912abab9") != null) {
                return;
            }
            encodePayload(protoWriter, (BsyncPayload) ZeusTransformUtils.preCheckCast(obj, BsyncPayload.class, "jaldalix.plugin.common"));
        }

        @Override // com.squareup.wire.ProtoAdapter
        public int encodedSize(Object obj) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, "152a995cbc9f73b9f4fefa9e10d6154f");
            return proxy != null ? ((Integer) proxy.result).intValue() : payloadEncodedSize((BsyncPayload) ZeusTransformUtils.preCheckCast(obj, BsyncPayload.class, "jaldalix.plugin.common"));
        }

        @Override // com.squareup.wire.ProtoAdapter
        public Object redact(Object obj) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, "beebad026b4837dac4361c7288daa035");
            return proxy != null ? proxy.result : redactPayload((BsyncPayload) ZeusTransformUtils.preCheckCast(obj, BsyncPayload.class, "jaldalix.plugin.common"));
        }

        /**
         * Sums the tagged size of each field plus the raw unknown-field bytes; the *WithTag
         * helpers count a null optional field as zero bytes.
         */
        public int payloadEncodedSize(BsyncPayload bsyncPayload) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{bsyncPayload}, this, changeQuickRedirect, false, "8e5e063a8bad92355065a39c17d3261f");
            return proxy != null ? ((Integer) proxy.result).intValue() : ProtoAdapter.INT32.encodedSizeWithTag(1, bsyncPayload.business) + ConsumeType.ADAPTER.encodedSizeWithTag(2, bsyncPayload.consumeType) + ProtoAdapter.STRING.encodedSizeWithTag(3, bsyncPayload.md5) + ProtoAdapter.BYTES.encodedSizeWithTag(4, bsyncPayload.payload) + ValidFlag.ADAPTER.encodedSizeWithTag(5, bsyncPayload.status) + bsyncPayload.unknownFields().size();
        }

        /**
         * Writes tags 1 to 5 in order and then the preserved unknown bytes; a null optional field
         * writes nothing.
         */
        public void encodePayload(ProtoWriter protoWriter, BsyncPayload bsyncPayload) throws IOException {
            if (PatchProxy.proxy(new Object[]{protoWriter, bsyncPayload}, this, changeQuickRedirect, false, "cf93472e4878df1c57ed808c22311aad") != null) {
                return;
            }
            ProtoAdapter.INT32.encodeWithTag(protoWriter, 1, bsyncPayload.business);
            ConsumeType.ADAPTER.encodeWithTag(protoWriter, 2, bsyncPayload.consumeType);
            ProtoAdapter.STRING.encodeWithTag(protoWriter, 3, bsyncPayload.md5);
            ProtoAdapter.BYTES.encodeWithTag(protoWriter, 4, bsyncPayload.payload);
            ValidFlag.ADAPTER.encodeWithTag(protoWriter, 5, bsyncPayload.status);
            // Unknown fields are written back verbatim so that data from a newer schema survives a
            // decode and re-encode round trip.
            protoWriter.writeBytes(bsyncPayload.unknownFields());
        }

        public BsyncPayload decodePayload(ProtoReader protoReader) throws IOException {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{protoReader}, this, changeQuickRedirect, false, "904ed5c21bfc2dfd3433cfbd58096d07");
            if (proxy != null) {
                return (BsyncPayload) proxy.result;
            }
            BsyncPayloadBuilder bsyncPayloadBuilder = new BsyncPayloadBuilder();
            // beginMessage returns a token that must be passed back to endMessage once nextTag
            // reports the end of this message.
            long beginMessage = protoReader.beginMessage();
            while (true) {
                int nextTag = protoReader.nextTag();
                // -1 marks the end of this message's fields; the builder then enforces the
                // required fields, so a missing tag 1 or tag 4 throws at this point.
                if (nextTag == -1) {
                    protoReader.endMessage(beginMessage);
                    return bsyncPayloadBuilder.buildMessage();
                } else if (nextTag == 1) {
                    bsyncPayloadBuilder.setBusiness((Integer) ZeusTransformUtils.preCheckCast(ProtoAdapter.INT32.decode(protoReader), Integer.class, "jaldalix.plugin.common"));
                } else if (nextTag != 2) {
                    if (nextTag != 3) {
                        if (nextTag != 4) {
                            if (nextTag != 5) {
                                // Any tag other than 1 to 5 is read with the encoding it was
                                // written in and kept as an unknown field rather than dropped.
                                FieldEncoding peekFieldEncoding = protoReader.peekFieldEncoding();
                                bsyncPayloadBuilder.addUnknownField(nextTag, peekFieldEncoding, peekFieldEncoding.rawProtoAdapter().decode(protoReader));
                            } else {
                                try {
                                    bsyncPayloadBuilder.setStatus((ValidFlag) ZeusTransformUtils.preCheckCast(ValidFlag.ADAPTER.decode(protoReader), ValidFlag.class, "jaldalix.plugin.common"));
                                } catch (ProtoAdapter.EnumConstantNotFoundException e) {
                                    bsyncPayloadBuilder.addUnknownField(nextTag, FieldEncoding.VARINT, (long) e.value);
                                }
                            }
                        } else {
                            bsyncPayloadBuilder.setPayload((ByteString) ZeusTransformUtils.preCheckCast(ProtoAdapter.BYTES.decode(protoReader), ByteString.class, "jaldalix.plugin.common"));
                        }
                    } else {
                        bsyncPayloadBuilder.setMd5((String) ZeusTransformUtils.preCheckCast(ProtoAdapter.STRING.decode(protoReader), String.class, "jaldalix.plugin.common"));
                    }
                } else {
                    try {
                        bsyncPayloadBuilder.setConsumeType((ConsumeType) ZeusTransformUtils.preCheckCast(ConsumeType.ADAPTER.decode(protoReader), ConsumeType.class, "jaldalix.plugin.common"));
                    } catch (ProtoAdapter.EnumConstantNotFoundException e2) {
                        bsyncPayloadBuilder.addUnknownField(nextTag, FieldEncoding.VARINT, (long) e2.value);
                    }
                }
            }
        }

        /**
         * Only clears unknown fields; none of the five declared fields is treated as sensitive, so
         * their values pass through unchanged.
         */
        public BsyncPayload redactPayload(BsyncPayload bsyncPayload) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{bsyncPayload}, this, changeQuickRedirect, false, "86551da849e85f11b073ac8d70b5ab02");
            if (proxy != null) {
                return (BsyncPayload) proxy.result;
            }
            BsyncPayloadBuilder builder = bsyncPayload.toBuilder();
            // Dropping unknown fields also removes any unrecognized enum numbers captured during
            // decoding.
            builder.clearUnknownFields();
            return builder.buildMessage();
        }
    }
}
