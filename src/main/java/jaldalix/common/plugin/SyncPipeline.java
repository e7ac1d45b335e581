/*
 * Wraps an ordered list of SyncProtocol messages as a Wire protobuf message with a single repeated
 * field at tag 1. A SyncPipeline never changes after construction. To edit one, toBuilder hands
 * the list to SyncPipelineBuilder, and build creates a new instance. SyncPipelineAdapter, exposed
 * as ADAPTER, sizes, writes, reads and redacts the wire form by handing each element to
 * SyncProtocol.ADAPTER. Tags other than 1 are kept as unknown fields, so they survive a decode and
 * re-encode. Each method other than the constructors first lets PatchProxy return a replacement
 * result.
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

public final class SyncPipeline extends Message<SyncPipeline, SyncPipeline.SyncPipelineBuilder> {
    /**
     * Single shared codec given to every instance's Message superclass; all sizing, encoding,
     * decoding and redaction of pipelines goes through it.
     */
    public static final ProtoAdapter<SyncPipeline> ADAPTER = new SyncPipelineAdapter();
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Holds the list returned by Internal.immutableCopyOf, so it cannot be modified through this
     * message; the tag 1 here must match the tag used by the adapter below.
     */
    @WireField(adapter = "com.bytedance.sync.protocal.BsyncProtocol#ADAPTER", label = WireField.Label.REPEATED, tag = 1)
    public final List<SyncProtocol> protocols;
    private static final long serialVersionUID = 0L;

    /**
     * Convenience form for a pipeline with no unknown fields.
     */
    public SyncPipeline(List<SyncProtocol> protocols) {
        this((List) ZeusTransformUtils.wrapperContextForParams(protocols, List.class, "jaldalix.plugin.common"), ByteString.EMPTY);
    }

    public SyncPipeline(List<SyncProtocol> protocols, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        protocols = (List) ZeusTransformUtils.wrapperContextForParams(protocols, List.class, "jaldalix.plugin.common");
        // The name "protocol" is the label Internal.immutableCopyOf uses when it reports a null
        // list.
        this.protocols = Internal.immutableCopyOf("protocol", protocols);
    }

    @Override
    public Message.Builder newBuilder() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "25507698173c1f91a0de89782924cf28");
        if (proxy != null) {
            return (Message.Builder) proxy.result;
        }
        // The Wire builder hook just forwards to toBuilder.
        return toBuilder();
    }

    /**
     * Gives the builder a mutable list from Internal.copyOf plus this message's unknown fields, so
     * building again yields an equal pipeline.
     */
    public SyncPipelineBuilder toBuilder() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "25507698173c1f91a0de89782924cf28");
        if (proxy != null) {
            return (SyncPipelineBuilder) proxy.result;
        }
        SyncPipelineBuilder builder = new SyncPipelineBuilder();
        builder.protocols = Internal.copyOf("protocol", this.protocols);
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    /**
     * Equal only when the unknown fields match and the two protocol lists are equal element by
     * element in the same order.
     */
    public boolean equals(Object other) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{other}, this, changeQuickRedirect, false, "1980affd6cdebaf7dad61cb7263f238e");
        if (proxy != null) {
            return ((Boolean) proxy.result).booleanValue();
        } else if (other == this) {
            return true;
        } else {
            if (!ZeusTransformUtils.instanceOf(other, SyncPipeline.class)) {
                return false;
            }
            SyncPipeline o = (SyncPipeline) ZeusTransformUtils.preCheckCast(other, SyncPipeline.class, "jaldalix.plugin.common");
            if (!unknownFields().equals(o.unknownFields()) || !this.protocols.equals(o.protocols)) {
                return false;
            }
            return true;
        }
    }

    public int hashCode() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "bb28dca0b591617877265354efdf3579");
        if (proxy != null) {
            return ((Integer) proxy.result).intValue();
        }
        // The inherited hashCode field caches the result, and 0 means not yet computed, so a hash
        // that really is 0 is recomputed on each call.
        int result = this.hashCode;
        if (result != 0) {
            return result;
        }
        // Example: an unknown-field hash of 2 and a list hash of 5 give 2 * 37 + 5 = 79.
        int result2 = (unknownFields().hashCode() * 37) + this.protocols.hashCode();
        this.hashCode = result2;
        return result2;
    }

    public String toString() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "4ca0f55b950b13fb888cbea2144f13f8");
        if (proxy != null) {
            return (String) proxy.result;
        }
        StringBuilder builder = new StringBuilder();
        // Each part starts with ", " so the first two characters can be swapped for the prefix; an
        // empty list is left out.
        if (!this.protocols.isEmpty()) {
            builder.append(", protocol=");
            builder.append(this.protocols);
        }
        // Example: one protocol P gives "BsyncPipeline{protocol=[P]}". With an empty builder,
        // replace only inserts the prefix, giving "BsyncPipeline{}".
        StringBuilder replace = builder.replace(0, 2, "BsyncPipeline{");
        replace.append('}');
        return replace.toString();
    }

    /**
     * Mutable counterpart of SyncPipeline; protocols starts as an empty mutable list that the
     * decoder appends to directly.
     */
    public static final class SyncPipelineBuilder extends Message.Builder<SyncPipeline, SyncPipelineBuilder> {
        public static ChangeQuickRedirect changeQuickRedirect;
        public List<SyncProtocol> protocols = Internal.newMutableList();

        /**
         * Combines the current list with any unknown fields added to this builder; the
         * SyncPipeline constructor then makes the list immutable.
         */
        public SyncPipeline buildPipeline() {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "5ce72567b219f7d57df259f802e27fba");
            if (proxy != null) {
                return (SyncPipeline) proxy.result;
            }
            return new SyncPipeline(this.protocols, super.buildUnknownFields());
        }

        public SyncPipelineBuilder setProtocols(List<SyncProtocol> protocols2) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{protocols2}, this, changeQuickRedirect, false, "9be9e5282f449945ca1845dc7c57d7e3");
            if (proxy != null) {
                return (SyncPipelineBuilder) proxy.result;
            }
            List<SyncProtocol> protocols3 = (List) ZeusTransformUtils.wrapperContextForParams(protocols2, List.class, "jaldalix.plugin.common");
            // Internal.checkElementsNotNull rejects a list holding a null element before it
            // replaces the current one.
            Internal.checkElementsNotNull(protocols3);
            this.protocols = protocols3;
            return this;
        }

        /**
         * Wire's generic build entry point; gives the same result as buildPipeline.
         */
        @Override // com.squareup.wire.Message.Builder
        public SyncPipeline build() {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "5ce72567b219f7d57df259f802e27fba");
            if (proxy != null) {
                return (SyncPipeline) proxy.result;
            }
            return buildPipeline();
        }
    }

    /**
     * LENGTH_DELIMITED because a pipeline is written as a nested message, with a length prefix
     * before its bytes.
     */
    private static final class SyncPipelineAdapter extends ProtoAdapter {
        public static ChangeQuickRedirect changeQuickRedirect;

        public SyncPipelineAdapter() {
            super(FieldEncoding.LENGTH_DELIMITED, SyncPipeline.class);
        }

        /**
         * Counts every tag-1 element with its own tag and length prefix, plus the raw
         * unknown-field bytes. This must agree with what encodePipeline writes.
         */
        public int encodedSizeOf(SyncPipeline value) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{value}, this, changeQuickRedirect, false, "8c72a6ebce928ce75e8c1ea05ad0e602");
            if (proxy != null) {
                return ((Integer) proxy.result).intValue();
            }
            return SyncProtocol.ADAPTER.asRepeated().encodedSizeWithTag(1, value.protocols) + value.unknownFields().size();
        }

        public void encodePipeline(ProtoWriter writer, SyncPipeline value) throws IOException {
            if (PatchProxy.proxy(new Object[]{writer, value}, this, changeQuickRedirect, false, "d6f71f396e7cce443e2355d0d4a789c9") == null) {
                // Elements are written in list order, one tag-1 field each, followed by the
                // unknown fields as raw bytes.
                SyncProtocol.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.protocols);
                writer.writeBytes(value.unknownFields());
            }
        }

        /**
         * Reads fields until the end of this message and builds a pipeline from them.
         */
        public SyncPipeline decodePipeline(ProtoReader reader) throws IOException {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{reader}, this, changeQuickRedirect, false, "015cbe1e2c7d78b7d8cfaf36d41468ff");
            if (proxy != null) {
                return (SyncPipeline) proxy.result;
            }
            SyncPipelineBuilder builder = new SyncPipelineBuilder();
            long token = reader.beginMessage();
            while (true) {
                int nextTag = reader.nextTag();
                // nextTag returns -1 at the end of this message. endMessage must get the token
                // from beginMessage before the pipeline is built.
                if (nextTag == -1) {
                    reader.endMessage(token);
                    return builder.buildPipeline();
                } else if (nextTag != 1) {
                    FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                    // Any tag other than 1 is kept with its wire encoding and raw value, so
                    // encodePipeline writes it back out.
                    builder.addUnknownField(nextTag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
                } else {
                    // Each tag-1 field holds one SyncProtocol, so repeated fields are appended in
                    // wire order.
                    builder.protocols.add(SyncProtocol.ADAPTER.decode(reader));
                }
            }
        }

        /**
         * Works on a builder copy, so the input pipeline is left as it was. Every protocol is
         * redacted through SyncProtocol.ADAPTER, and unknown fields are dropped.
         */
        public SyncPipeline redactPipeline(SyncPipeline value) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{value}, this, changeQuickRedirect, false, "4d869769178fa8d3a0549a1948ff363c");
            if (proxy != null) {
                return (SyncPipeline) proxy.result;
            }
            SyncPipelineBuilder builder = value.toBuilder();
            Internal.redactElements(builder.protocols, SyncProtocol.ADAPTER);
            builder.clearUnknownFields();
            return builder.buildPipeline();
        }

        @Override // com.squareup.wire.ProtoAdapter
        public int encodedSize(Object value) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{value}, this, changeQuickRedirect, false, "437dc35c89872224dd529e6ff2a4b3e8");
            if (proxy != null) {
                return ((Integer) proxy.result).intValue();
            }
            return encodedSizeOf((SyncPipeline) ZeusTransformUtils.preCheckCast(value, SyncPipeline.class, "jaldalix.plugin.common"));
        }

        @Override // com.squareup.wire.ProtoAdapter
        public void encode(ProtoWriter protoWriter, Object value) throws IOException {
            if (PatchProxy.proxy(new Object[]{protoWriter, value}, this, changeQuickRedirect, false, "2b4f529e91fecfe4f6d1ea63e080cc58") == null) {
                encodePipeline(protoWriter, (SyncPipeline) ZeusTransformUtils.preCheckCast(value, SyncPipeline.class, "jaldalix.plugin.common"));
            }
        }

        @Override // com.squareup.wire.ProtoAdapter
        public Object decode(ProtoReader protoReader) throws IOException {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{protoReader}, this, changeQuickRedirect, false, "015cbe1e2c7d78b7d8cfaf36d41468ff");
            if (proxy != null) {
                return proxy.result;
            }
            return decodePipeline(protoReader);
        }

        @Override // com.squareup.wire.ProtoAdapter
        public Object redact(Object value) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{value}, this, changeQuickRedirect, false, "54241a75011ff4ba4ab36eff34b54aa4");
            if (proxy != null) {
                return proxy.result;
            }
            return redactPipeline((SyncPipeline) ZeusTransformUtils.preCheckCast(value, SyncPipeline.class, "jaldalix.plugin.common"));
        }
    }
}
