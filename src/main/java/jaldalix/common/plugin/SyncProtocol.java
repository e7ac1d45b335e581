/*
 * Defines one sync protocol message for Wire, with a required header at tag 1, repeated cursors at
 * tag 2 and repeated payloads at tag 3. A message keeps unmodifiable lists and is changed only by
 * copying it into SyncProtocolBuilder and building again. buildProtocol refuses to build without a
 * header, but the constructors store whatever header they get. SyncProtocolAdapter sizes, writes,
 * reads and redacts the message by handing each field to the BsyncHeader, SyncCursor or
 * BsyncPayload adapter, and keeps unrecognized tags as unknown fields. Most methods first let
 * PatchProxy return a replacement result.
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

public final class SyncProtocol extends Message<SyncProtocol, SyncProtocol.SyncProtocolBuilder> {
    /**
     * Single shared codec given to every instance's Message superclass and used by SyncPipeline
     * for each of its elements.
     */
    public static final ProtoAdapter<SyncProtocol> ADAPTER = new SyncProtocolAdapter();
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Marked REQUIRED, which buildProtocol enforces; equals, hashCode and toString read it
     * directly.
     */
    @WireField(adapter = "com.bytedance.sync.protocal.BsyncHeader#ADAPTER", label = WireField.Label.REQUIRED, tag = 1)
    public final BsyncHeader header;
    /**
     * Cursor list in wire order; the ack handler takes its maximum value as the confirmed
     * position.
     */
    @WireField(adapter = "com.bytedance.sync.protocal.BsyncCursor#ADAPTER", label = WireField.Label.REPEATED, tag = 2)
    public final List<SyncCursor> cursors;
    /**
     * Payloads in wire order; tag 3 must match the adapter's encode and decode steps.
     */
    @WireField(adapter = "com.bytedance.sync.protocal.BsyncPayload#ADAPTER", label = WireField.Label.REPEATED, tag = 3)
    public final List<BsyncPayload> payloads;
    private static final long serialVersionUID = 0L;

    /**
     * Convenience form for a message with no unknown fields.
     */
    public SyncProtocol(BsyncHeader header, List<SyncCursor> cursors, List<BsyncPayload> payloads) {
        this(header, (List) ZeusTransformUtils.wrapperContextForParams(cursors, List.class, "jaldalix.plugin.common"), (List) ZeusTransformUtils.wrapperContextForParams(payloads, List.class, "jaldalix.plugin.common"), ByteString.EMPTY);
    }

    public SyncProtocol(BsyncHeader header, List<SyncCursor> cursors, List<BsyncPayload> payloads, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        cursors = (List) ZeusTransformUtils.wrapperContextForParams(cursors, List.class, "jaldalix.plugin.common");
        payloads = (List) ZeusTransformUtils.wrapperContextForParams(payloads, List.class, "jaldalix.plugin.common");
        // The header is stored without a null check. The two lists go through
        // Internal.immutableCopyOf, whose name arguments label the error it raises for a null
        // list.
        this.header = header;
        this.cursors = Internal.immutableCopyOf("cursors", cursors);
        this.payloads = Internal.immutableCopyOf("payloads", payloads);
    }

    @Override
    public Message.Builder newBuilder() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "6a2c0ddc34fb00f2271111f17d5bc60a");
        if (proxy != null) {
            return (Message.Builder) proxy.result;
        }
        // The Wire builder hook just forwards to toBuilder.
        return toBuilder();
    }

    /**
     * The header object is shared, not copied.
     */
    public SyncProtocolBuilder toBuilder() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "6a2c0ddc34fb00f2271111f17d5bc60a");
        if (proxy != null) {
            return (SyncProtocolBuilder) proxy.result;
        }
        SyncProtocolBuilder b = new SyncProtocolBuilder();
        b.header = this.header;
        // The lists become mutable through Internal.copyOf, and the unknown fields are carried
        // over, so building again gives an equal message.
        b.cursors = Internal.copyOf("cursors", this.cursors);
        b.payloads = Internal.copyOf("payloads", this.payloads);
        b.addUnknownFields(unknownFields());
        return b;
    }

    /**
     * Compares unknown fields, then header, cursors and payloads, and stops at the first mismatch.
     * The header is compared with its own equals, so this needs a non-null header on this
     * instance.
     */
    public boolean equals(Object other) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{other}, this, changeQuickRedirect, false, "7f77ef33bb5efb8cec8dae1cecea4e79");
        if (proxy != null) {
            return ((Boolean) proxy.result).booleanValue();
        } else if (other == this) {
            return true;
        } else {
            if (!ZeusTransformUtils.instanceOf(other, SyncProtocol.class)) {
                return false;
            }
            SyncProtocol o = (SyncProtocol) ZeusTransformUtils.preCheckCast(other, SyncProtocol.class, "jaldalix.plugin.common");
            if (!unknownFields().equals(o.unknownFields()) || !this.header.equals(o.header) || !this.cursors.equals(o.cursors) || !this.payloads.equals(o.payloads)) {
                return false;
            }
            return true;
        }
    }

    public int hashCode() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "cefc82f6c211949ef5b49ce0511cb5d4");
        if (proxy != null) {
            return ((Integer) proxy.result).intValue();
        }
        // The inherited hashCode field caches the result, and 0 means not yet computed.
        int result = this.hashCode;
        if (result != 0) {
            return result;
        }
        // Example: hashes 1 (unknown fields), 2 (header), 3 (cursors) and 4 (payloads) give ((1 *
        // 37 + 2) * 37 + 3) * 37 + 4 = 53506.
        int result2 = (((((unknownFields().hashCode() * 37) + this.header.hashCode()) * 37) + this.cursors.hashCode()) * 37) + this.payloads.hashCode();
        this.hashCode = result2;
        return result2;
    }

    public String toString() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "690dd46d2875291e99ce22de3e225389");
        if (proxy != null) {
            return (String) proxy.result;
        }
        StringBuilder builder = new StringBuilder();
        // The header is always printed, while empty lists are left out. The leading ", " is later
        // replaced by the prefix.
        builder.append(", header=");
        builder.append(this.header);
        if (!this.cursors.isEmpty()) {
            builder.append(", cursors=");
            builder.append(this.cursors);
        }
        if (!this.payloads.isEmpty()) {
            builder.append(", payloads=");
            builder.append(this.payloads);
        }
        // Example: header H with no cursors or payloads gives "BsyncProtocol{header=H}".
        StringBuilder replace = builder.replace(0, 2, "BsyncProtocol{");
        replace.append('}');
        return replace.toString();
    }

    /**
     * Mutable counterpart of SyncProtocol. Its fields are public, and the decoder appends to the
     * lists directly instead of going through the setters.
     */
    public static final class SyncProtocolBuilder extends Message.Builder<SyncProtocol, SyncProtocolBuilder> {
        public static ChangeQuickRedirect changeQuickRedirect;
        public BsyncHeader header;
        public List<SyncCursor> cursors = Internal.newMutableList();
        public List<BsyncPayload> payloads = Internal.newMutableList();

        /**
         * Builds a SyncProtocol from the header, the two lists and any unknown fields added to
         * this builder.
         */
        public SyncProtocol buildProtocol() {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "5b8e1b7b38273fcb617bfbea54f31e75");
            if (proxy != null) {
                return (SyncProtocol) proxy.result;
            }
            BsyncHeader bsyncHeader = this.header;
            if (bsyncHeader != null) {
                return new SyncProtocol(this.header, this.cursors, this.payloads, super.buildUnknownFields());
            }
            // Without a header this throws Wire's missing-required-fields exception naming
            // "header", so a message lacking tag 1 cannot be built.
            throw Internal.missingRequiredFields(bsyncHeader, "header");
        }

        /**
         * Unlike the list setters, this has no PatchProxy check and accepts null; a null header
         * only fails later, in buildProtocol.
         */
        public SyncProtocolBuilder setHeader(BsyncHeader header2) {
            this.header = header2;
            return this;
        }

        public SyncProtocolBuilder setCursors(List<SyncCursor> cursors2) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{cursors2}, this, changeQuickRedirect, false, "09328dfebf86cd5d3fae6b10311718bc");
            if (proxy != null) {
                return (SyncProtocolBuilder) proxy.result;
            }
            List<SyncCursor> cursors3 = (List) ZeusTransformUtils.wrapperContextForParams(cursors2, List.class, "jaldalix.plugin.common");
            // Internal.checkElementsNotNull rejects a list holding a null cursor before it
            // replaces the current one.
            Internal.checkElementsNotNull(cursors3);
            this.cursors = cursors3;
            return this;
        }

        public SyncProtocolBuilder setPayloads(List<BsyncPayload> payloads2) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{payloads2}, this, changeQuickRedirect, false, "9eae4ed49694eca91f9b8e71cc4ab30b");
            if (proxy != null) {
                return (SyncProtocolBuilder) proxy.result;
            }
            List<BsyncPayload> payloads3 = (List) ZeusTransformUtils.wrapperContextForParams(payloads2, List.class, "jaldalix.plugin.common");
            // Same null-element check as for cursors, applied to payloads.
            Internal.checkElementsNotNull(payloads3);
            this.payloads = payloads3;
            return this;
        }

        /**
         * Wire's generic build entry point; gives the same result as buildProtocol.
         */
        @Override // com.squareup.wire.Message.Builder
        public SyncProtocol build() {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "5b8e1b7b38273fcb617bfbea54f31e75");
            if (proxy != null) {
                return (SyncProtocol) proxy.result;
            }
            return buildProtocol();
        }
    }

    private static final class SyncProtocolAdapter extends ProtoAdapter {
        public static ChangeQuickRedirect changeQuickRedirect;

        public SyncProtocolAdapter() {
            // LENGTH_DELIMITED because each protocol is written as a nested message, with a length
            // prefix before its bytes.
            super(FieldEncoding.LENGTH_DELIMITED, SyncProtocol.class);
        }

        public int encodedSizeOf(SyncProtocol value) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{value}, this, changeQuickRedirect, false, "6d6a688eefb59c3dd8a5b1a62703abb9");
            if (proxy != null) {
                return ((Integer) proxy.result).intValue();
            }
            // Sums the header with tag 1, every cursor and payload with their tags, and the raw
            // unknown-field bytes. This must agree with encodeProtocol, since nesting writers rely
            // on it for the length prefix.
            return BsyncHeader.ADAPTER.encodedSizeWithTag(1, value.header) + SyncCursor.ADAPTER.asRepeated().encodedSizeWithTag(2, value.cursors) + BsyncPayload.ADAPTER.asRepeated().encodedSizeWithTag(3, value.payloads) + value.unknownFields().size();
        }

        public void encodeProtocol(ProtoWriter writer, SyncProtocol value) throws IOException {
            if (PatchProxy.proxy(new Object[]{writer, value}, this, changeQuickRedirect, false, "f8fdb79f49183fb7b7458467b5e0eac1") == null) {
                // Fields are written in tag order 1, 2, 3, with list elements in list order, and
                // unknown fields come last as raw bytes.
                BsyncHeader.ADAPTER.encodeWithTag(writer, 1, value.header);
                SyncCursor.ADAPTER.asRepeated().encodeWithTag(writer, 2, value.cursors);
                BsyncPayload.ADAPTER.asRepeated().encodeWithTag(writer, 3, value.payloads);
                writer.writeBytes(value.unknownFields());
            }
        }

        /**
         * Reads fields until the end of this message, then builds it, so a missing header ends in
         * the buildProtocol exception.
         */
        public SyncProtocol decodeProtocol(ProtoReader reader) throws IOException {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{reader}, this, changeQuickRedirect, false, "9369a48398a78c2e2dc36fdb2c5ae0bd");
            if (proxy != null) {
                return (SyncProtocol) proxy.result;
            }
            SyncProtocolBuilder builder = new SyncProtocolBuilder();
            long token = reader.beginMessage();
            while (true) {
                int nextTag = reader.nextTag();
                // nextTag returns -1 at the end of this message. endMessage must get the token
                // from beginMessage before building.
                if (nextTag == -1) {
                    reader.endMessage(token);
                    return builder.buildProtocol();
                } else if (nextTag == 1) {
                    // If tag 1 appears more than once, the header read last wins.
                    builder.setHeader((BsyncHeader) ZeusTransformUtils.preCheckCast(BsyncHeader.ADAPTER.decode(reader), BsyncHeader.class, "jaldalix.plugin.common"));
                } else if (nextTag == 2) {
                    // Each tag-2 or tag-3 field holds one element, appended in wire order.
                    builder.cursors.add(SyncCursor.ADAPTER.decode(reader));
                } else if (nextTag != 3) {
                    FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                    // Any other tag is kept with its wire encoding and raw value, so
                    // encodeProtocol writes it back out.
                    builder.addUnknownField(nextTag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
                } else {
                    builder.payloads.add(BsyncPayload.ADAPTER.decode(reader));
                }
            }
        }

        /**
         * Works on a builder copy, so the input message is left as it was.
         */
        public SyncProtocol redactProtocol(SyncProtocol value) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{value}, this, changeQuickRedirect, false, "ef52ec9d4a8678b720d208df50c040c4");
            if (proxy != null) {
                return (SyncProtocol) proxy.result;
            }
            SyncProtocolBuilder builder = value.toBuilder();
            // The header, each cursor and each payload are redacted through their own adapters,
            // and unknown fields are dropped before rebuilding.
            builder.header = (BsyncHeader) ZeusTransformUtils.preCheckCast(BsyncHeader.ADAPTER.redact(builder.header), BsyncHeader.class, "jaldalix.plugin.common");
            Internal.redactElements(builder.cursors, SyncCursor.ADAPTER);
            Internal.redactElements(builder.payloads, BsyncPayload.ADAPTER);
            builder.clearUnknownFields();
            return builder.buildProtocol();
        }

        @Override // com.squareup.wire.ProtoAdapter
        public int encodedSize(Object value) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{value}, this, changeQuickRedirect, false, "1ea93a0f838d1413a93348d6887f17bb");
            if (proxy != null) {
                return ((Integer) proxy.result).intValue();
            }
            return encodedSizeOf((SyncProtocol) ZeusTransformUtils.preCheckCast(value, SyncProtocol.class, "jaldalix.plugin.common"));
        }

        @Override // com.squareup.wire.ProtoAdapter
        public void encode(ProtoWriter protoWriter, Object value) throws IOException {
            if (PatchProxy.proxy(new Object[]{protoWriter, value}, this, changeQuickRedirect, false, "95ce59b1bad50aa1782b99ec811fa4ae") == null) {
                encodeProtocol(protoWriter, (SyncProtocol) ZeusTransformUtils.preCheckCast(value, SyncProtocol.class, "jaldalix.plugin.common"));
            }
        }

        @Override // com.squareup.wire.ProtoAdapter
        public Object decode(ProtoReader protoReader) throws IOException {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{protoReader}, this, changeQuickRedirect, false, "9369a48398a78c2e2dc36fdb2c5ae0bd");
            if (proxy != null) {
                return proxy.result;
            }
            return decodeProtocol(protoReader);
        }

        @Override // com.squareup.wire.ProtoAdapter
        public Object redact(Object value) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{value}, this, changeQuickRedirect, false, "83e34228c078eb2c79fa4778196f1cf3");
            if (proxy != null) {
                return proxy.result;
            }
            return redactProtocol((SyncProtocol) ZeusTransformUtils.preCheckCast(value, SyncProtocol.class, "jaldalix.plugin.common"));
        }
    }
}
