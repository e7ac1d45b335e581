/*
 * Defines a Wire protocol-buffer message with a required cursor (tag 1), an optional payload (tag
 * 2) and an optional 64-bit timestamp (tag 255), plus the adapter that encodes and decodes it and
 * the builder that assembles it. Decoding goes through the adapter's readFrom, which fills a
 * builder tag by tag and finishes with buildPacket. Encoding goes through sizeOf and writeTo in
 * the same tag order. Most methods first call PatchProxy.proxy with their class's static
 * changeQuickRedirect field, and a non-null result is returned instead of running the method's own
 * body.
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

public final class BsyncPacket extends Message<BsyncPacket, BsyncPacket.BsyncPacketBuilder> {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final long serialVersionUID = 0L;
    /**
     * One shared adapter instance; every packet hands it to the Message base class in its
     * constructor.
     */
    public static final ProtoAdapter<BsyncPacket> ADAPTER = new BsyncPacketAdapter();
    public static final Long DEFAULT_TS = 0L;
    /**
     * REQUIRED here is enforced by buildPacket, which throws when cursor is still null.
     */
    @WireField(adapter = "com.bytedance.sync.v2.protocal.BsyncCursor#ADAPTER", label = WireField.Label.REQUIRED, tag = 1)
    public final BsyncCursor cursor;
    @WireField(adapter = "com.bytedance.sync.v2.protocal.BsyncPayload#ADAPTER", tag = 2)
    public final BsyncPayload payload;
    /**
     * Tag 255 needs a two-byte key on the wire: (255 << 3) | 0 = 2040, which is larger than 127
     * and so takes two varint bytes.
     */
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#INT64", tag = 255)
    public final Long ts;

    private static final class BsyncPacketAdapter extends ProtoAdapter {
        public static ChangeQuickRedirect changeQuickRedirect;

        public BsyncPacketAdapter() {
            // LENGTH_DELIMITED means an enclosing message writes this packet as a length prefix
            // followed by its encoded bytes.
            super(FieldEncoding.LENGTH_DELIMITED, BsyncPacket.class);
        }

        @Override
        public int encodedSize(Object value) {
            // A non-null proxy result replaces the computed size; its boxed value is unboxed to
            // int.
            PatchProxyResult result = PatchProxy.proxy(new Object[]{value}, this, changeQuickRedirect, false, "66b36f39525dd1aecb16ed514fa3481e");
            if (result != null) {
                return (Integer) result.result;
            }
            // Untyped entry point from ProtoAdapter; the value is cast to BsyncPacket through
            // preCheckCast and then sized by sizeOf.
            return sizeOf((BsyncPacket) ZeusTransformUtils.preCheckCast(value, BsyncPacket.class, "jaldalix.plugin.common"));
        }

        @Override
        public void encode(ProtoWriter protoWriter, Object value) throws IOException {
            // For void methods, any non-null proxy result means the call is handled there, so
            // nothing is written here.
            if (PatchProxy.proxy(new Object[]{protoWriter, value}, this, changeQuickRedirect, false, "1f4252c4b770ec00ebe2ef7992916d6c") != null) {
                return;
            }
            writeTo(protoWriter, (BsyncPacket) ZeusTransformUtils.preCheckCast(value, BsyncPacket.class, "jaldalix.plugin.common"));
        }

        public int sizeOf(BsyncPacket bsyncPacket) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{bsyncPacket}, this, changeQuickRedirect, false, "0c8f44ef8377fc217bd6f6de39189f32");
            if (result != null) {
                return (Integer) result.result;
            }
            // Wire's encodedSizeWithTag counts a null field as 0 bytes, so an absent payload or ts
            // adds nothing. For example, ts = 5 adds 3 bytes: a 2-byte key plus a 1-byte varint.
            // Unknown fields add their raw byte length.
            return BsyncCursor.ADAPTER.encodedSizeWithTag(1, bsyncPacket.cursor) + BsyncPayload.ADAPTER.encodedSizeWithTag(2, bsyncPacket.payload) + ProtoAdapter.INT64.encodedSizeWithTag(255, bsyncPacket.ts) + bsyncPacket.unknownFields().size();
        }

        public void writeTo(ProtoWriter protoWriter, BsyncPacket bsyncPacket) throws IOException {
            if (PatchProxy.proxy(new Object[]{protoWriter, bsyncPacket}, this, changeQuickRedirect, false, "86957489fa07473123714965ea6b25be") != null) {
                return;
            }
            // The write order matches sizeOf, so the byte count it reports equals what is written.
            // Unknown fields go last as raw bytes, so fields this class does not model survive a
            // decode and re-encode.
            BsyncCursor.ADAPTER.encodeWithTag(protoWriter, 1, bsyncPacket.cursor);
            BsyncPayload.ADAPTER.encodeWithTag(protoWriter, 2, bsyncPacket.payload);
            ProtoAdapter.INT64.encodeWithTag(protoWriter, 255, bsyncPacket.ts);
            protoWriter.writeBytes(bsyncPacket.unknownFields());
        }

        @Override
        public Object decode(ProtoReader protoReader) throws IOException {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{protoReader}, this, changeQuickRedirect, false, "83f11aaf3870f310f1f16c80c90b8841");
            if (result != null) {
                return result.result;
            }
            return readFrom(protoReader);
        }

        public BsyncPacket readFrom(ProtoReader protoReader) throws IOException {
            // When no proxy result is returned, the packet is rebuilt field by field through a
            // fresh builder.
            PatchProxyResult result = PatchProxy.proxy(new Object[]{protoReader}, this, changeQuickRedirect, false, "83f11aaf3870f310f1f16c80c90b8841");
            if (result != null) {
                return (BsyncPacket) result.result;
            }
            BsyncPacketBuilder bsyncPacketBuilder = new BsyncPacketBuilder();
            // beginMessage returns a token that must be passed back to endMessage once all of this
            // message's tags have been read.
            long beginMessage = protoReader.beginMessage();
            while (true) {
                int nextTag = protoReader.nextTag();
                // -1 marks the end of this message's fields.
                if (nextTag == -1) {
                    break;
                } else if (nextTag == 1) {
                    bsyncPacketBuilder.setCursor((BsyncCursor) ZeusTransformUtils.preCheckCast(BsyncCursor.ADAPTER.decode(protoReader), BsyncCursor.class, "jaldalix.plugin.common"));
                } else if (nextTag == 2) {
                    bsyncPacketBuilder.setPayload((BsyncPayload) ZeusTransformUtils.preCheckCast(BsyncPayload.ADAPTER.decode(protoReader), BsyncPayload.class, "jaldalix.plugin.common"));
                } else if (nextTag != 255) {
                    FieldEncoding peekFieldEncoding = protoReader.peekFieldEncoding();
                    bsyncPacketBuilder.addUnknownField(nextTag, peekFieldEncoding, peekFieldEncoding.rawProtoAdapter().decode(protoReader));
                } else {
                    // If a tag appears more than once, the later value overwrites the earlier one
                    // in the builder.
                    bsyncPacketBuilder.setTs((Long) ZeusTransformUtils.preCheckCast(ProtoAdapter.INT64.decode(protoReader), Long.class, "jaldalix.plugin.common"));
                }
            }
            protoReader.endMessage(beginMessage);
            // Throws if no tag 1 was present, because buildPacket requires a cursor.
            return bsyncPacketBuilder.buildPacket();
        }

        @Override
        public Object redact(Object value) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{value}, this, changeQuickRedirect, false, "08106289000621e2fa2feb287f212f09");
            if (result != null) {
                return result.result;
            }
            // Untyped entry point for redaction; casts the value and delegates to redactCopy.
            return redactCopy((BsyncPacket) ZeusTransformUtils.preCheckCast(value, BsyncPacket.class, "jaldalix.plugin.common"));
        }

        public BsyncPacket redactCopy(BsyncPacket bsyncPacket) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{bsyncPacket}, this, changeQuickRedirect, false, "4c32c690f45b213e82e2168ad30f21a1");
            if (result != null) {
                return (BsyncPacket) result.result;
            }
            // The builder starts with the same field references and unknown fields as the source
            // packet. ts is copied unchanged.
            BsyncPacketBuilder newBuilder = bsyncPacket.toBuilder();
            // cursor is redacted without a null check because a built packet always carries one.
            newBuilder.cursor = (BsyncCursor) ZeusTransformUtils.preCheckCast(BsyncCursor.ADAPTER.redact(newBuilder.cursor), BsyncCursor.class, "jaldalix.plugin.common");
            // payload is optional, so it is redacted only when present.
            if (newBuilder.payload != null) {
                newBuilder.payload = (BsyncPayload) ZeusTransformUtils.preCheckCast(BsyncPayload.ADAPTER.redact(newBuilder.payload), BsyncPayload.class, "jaldalix.plugin.common");
            }
            // Unknown fields are dropped, because their content cannot be inspected for redaction.
            newBuilder.clearUnknownFields();
            return newBuilder.buildPacket();
        }
    }

    @Override
    public BsyncPacketBuilder newBuilder() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "d524d7b490a00b4a3647bfaf6926dcc3");
        if (result != null) {
            return (BsyncPacketBuilder) result.result;
        }
        // Delegates to toBuilder, so both return an equivalent, independent builder.
        return toBuilder();
    }

    public BsyncPacket(BsyncCursor bsyncCursor, BsyncPayload bsyncPayload, Long l) {
        // Packets made this way carry no unknown fields.
        this(bsyncCursor, bsyncPayload, l, ByteString.EMPTY);
    }

    public BsyncPacket(BsyncCursor bsyncCursor, BsyncPayload bsyncPayload, Long l, ByteString unknownFields) {
        // The Message base class keeps unknownFields and the adapter; the three message fields are
        // set after it.
        super(ADAPTER, unknownFields);
        this.cursor = bsyncCursor;
        this.payload = bsyncPayload;
        this.ts = l;
    }

    public BsyncPacketBuilder toBuilder() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "d524d7b490a00b4a3647bfaf6926dcc3");
        if (result != null) {
            return (BsyncPacketBuilder) result.result;
        }
        BsyncPacketBuilder bsyncPacketBuilder = new BsyncPacketBuilder();
        bsyncPacketBuilder.cursor = this.cursor;
        bsyncPacketBuilder.payload = this.payload;
        bsyncPacketBuilder.ts = this.ts;
        // Unknown fields are copied too, so a toBuilder and buildPacket round trip keeps them.
        bsyncPacketBuilder.addUnknownFields(unknownFields());
        return bsyncPacketBuilder;
    }

    public static final class BsyncPacketBuilder extends Message.Builder<BsyncPacket, BsyncPacketBuilder> {
        public static ChangeQuickRedirect changeQuickRedirect;
        /**
         * Builder fields are public; redactCopy assigns them directly instead of using the
         * setters.
         */
        public BsyncCursor cursor;
        public BsyncPayload payload;
        public Long ts;

        @Override
        public BsyncPacket build() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "9eee8d48767cb1346034e7810ec4d7c6");
            if (result != null) {
                return (BsyncPacket) result.result;
            }
            // Delegates to buildPacket, which holds the required-field check.
            return buildPacket();
        }

        public BsyncPacketBuilder setCursor(BsyncCursor bsyncCursor) {
            this.cursor = bsyncCursor;
            return this;
        }

        public BsyncPacketBuilder setPayload(BsyncPayload bsyncPayload) {
            this.payload = bsyncPayload;
            return this;
        }

        public BsyncPacketBuilder setTs(Long l) {
            this.ts = l;
            return this;
        }

        public BsyncPacket buildPacket() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "9eee8d48767cb1346034e7810ec4d7c6");
            if (result != null) {
                return (BsyncPacket) result.result;
            }
            BsyncCursor bsyncCursor = this.cursor;
            // Only cursor is checked; payload and ts may stay null.
            if (bsyncCursor != null) {
                return new BsyncPacket(this.cursor, this.payload, this.ts, super.buildUnknownFields());
            }
            // Internal.missingRequiredFields creates an exception that names the missing field,
            // and it is thrown here.
            throw Internal.missingRequiredFields(bsyncCursor, "cursor");
        }
    }

    @Override
    public boolean equals(Object obj) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, "9d555e1f50bd8cc7f1c50335c3a65a8d");
        if (result != null) {
            return (Boolean) result.result;
        } else if (obj == this) {
            return true;
        } else {
            // The type test runs before the cast, so any other type returns false instead of
            // failing the cast.
            if (!ZeusTransformUtils.instanceOf(obj, BsyncPacket.class)) {
                return false;
            }
            BsyncPacket bsyncPacket = (BsyncPacket) ZeusTransformUtils.preCheckCast(obj, BsyncPacket.class, "jaldalix.plugin.common");
            // payload and ts go through Internal.equals, which treats two nulls as equal. cursor
            // is compared with its own equals.
            return unknownFields().equals(bsyncPacket.unknownFields()) && this.cursor.equals(bsyncPacket.cursor) && Internal.equals(this.payload, bsyncPacket.payload) && Internal.equals(this.ts, bsyncPacket.ts);
        }
    }

    @Override
    public int hashCode() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "1bb61edc394fbc8ccb908d961411820d");
        if (result != null) {
            return (Integer) result.result;
        }
        // The hashCode field inherited from Message caches the result, with 0 meaning not computed
        // yet. A hash that really is 0 is therefore recomputed on every call.
        int i = this.hashCode;
        if (i != 0) {
            return i;
        }
        // Each term is folded in as running * 37 + next, and a null payload or ts adds 0. With an
        // empty unknownFields hash U, cursor hash C, null payload and ts hash T, the result is ((U
        // * 37 + C) * 37 + 0) * 37 + T.
        int hashCode = ((unknownFields().hashCode() * 37) + this.cursor.hashCode()) * 37;
        BsyncPayload bsyncPayload = this.payload;
        int i2 = 0;
        int hashCode2 = (hashCode + (bsyncPayload != null ? bsyncPayload.hashCode() : 0)) * 37;
        Long l = this.ts;
        if (l != null) {
            i2 = l.hashCode();
        }
        int i3 = hashCode2 + i2;
        this.hashCode = i3;
        return i3;
    }

    @Override
    public String toString() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "7e46402fc31f65d68eff3e68bcf2d233");
        if (result != null) {
            return (String) result.result;
        }
        StringBuilder sb = new StringBuilder();
        // Every field is written with a leading ", ". The first two characters are later replaced
        // by the class prefix.
        sb.append(", cursor=");
        sb.append(this.cursor);
        if (this.payload != null) {
            sb.append(", payload=");
            sb.append(this.payload);
        }
        if (this.ts != null) {
            sb.append(", ts=");
            sb.append(this.ts);
        }
        // For example, cursor C and ts 5 produce ", cursor=C, ts=5", which becomes
        // "BsyncPacket{cursor=C, ts=5}".
        return sb.replace(0, 2, "BsyncPacket{").append('}').toString();
    }
}
