/*
 * Defines the binary protobuf message for a sync header: a required Version, optional uid, did, ts
 * and Ctrl, a map from int keys to byte strings at field 255, and any fields it does not
 * recognise, which are kept. Messages are immutable. SyncHeaderBuilder collects values, and
 * buildMessage checks version before constructing one; toBuilder goes the other way, giving a
 * builder with a mutable copy of infos. SyncHeaderAdapter writes the fields in tag order followed
 * by the raw unknown-field bytes, and decodes by looping over tags into a builder. Most methods
 * first call PatchProxy.proxy with their class's changeQuickRedirect and return its result instead
 * of running their own body when one comes back.
 */
package com.bytedance.sync.v2.protocal;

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
import java.util.Map;

import okio.ByteString;

/**
 * Wire message for the sync protocol header ("BsyncHeader").
 */
public final class SyncHeader extends Message<SyncHeader, SyncHeader.SyncHeaderBuilder> {
    /**
     * One adapter instance serves every SyncHeader: each constructor hands it to Message, and it
     * does all encoding, decoding and size calculation.
     */
    public static final ProtoAdapter<SyncHeader> ADAPTER = new SyncHeaderAdapter();

    /**
     * None of the DEFAULT_ constants is applied anywhere in this class, so an optional field
     * absent from the input stays null after decoding or building.
     */
    public static final Version DEFAULT_VERSION = Version.Unknown;

    public static final String DEFAULT_UID = "";

    public static final String DEFAULT_DID = "";

    public static final Long DEFAULT_TS = 0L;

    public static final Ctrl DEFAULT_CTRL = Ctrl.Default;

    private static final long serialVersionUID = 0L;

    /**
     * Passed to every PatchProxy.proxy call in the outer class; the builder and the adapter each
     * keep their own field of the same name.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Marked REQUIRED, and buildMessage refuses to build without it, so equals and hashCode read
     * it without a null check.
     */
    @WireField(
            tag = 1,
            adapter = "com.bytedance.sync.v2.protocal.Version#ADAPTER",
            label = WireField.Label.REQUIRED
    )
    public final Version version;

    @WireField(
            tag = 2,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String uid;

    @WireField(
            tag = 3,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String did;

    @WireField(
            tag = 4,
            adapter = "com.squareup.wire.ProtoAdapter#INT64"
    )
    public final Long ts;

    @WireField(
            tag = 5,
            adapter = "com.bytedance.sync.v2.protocal.Ctrl#ADAPTER"
    )
    public final Ctrl ctrl;

    /**
     * Sent as repeated entry records under tag 255, each with an int32 key and a bytes value; the
     * tag key (255 << 3) | 2 = 2042 takes two varint bytes.
     */
    @WireField(
            tag = 255,
            keyAdapter = "com.squareup.wire.ProtoAdapter#INT32",
            adapter = "com.squareup.wire.ProtoAdapter#BYTES"
    )
    public final Map<Integer, ByteString> infos;

    public SyncHeader(Version version, String uid, String did, Long ts,
                      Ctrl ctrl, Map<Integer, ByteString> infos) {
        // Convenience form for messages built in code, with no unknown fields (ByteString.EMPTY).
        this(version, uid, did, ts, ctrl, (Map<Integer, ByteString>) ZeusTransformUtils.wrapperContextForParams(infos, Map.class, "jaldalix.plugin.common"), ByteString.EMPTY);
    }

    public SyncHeader(Version version, String uid, String did, Long ts,
                      Ctrl ctrl, Map<Integer, ByteString> infos, ByteString unknownFields) {
        // Message keeps the adapter and the unknown-field bytes, which encode, equals, hashCode
        // and withoutUnknownFields all read later.
        super(ADAPTER, unknownFields);
        this.version = version;
        this.uid = uid;
        this.did = did;
        this.ts = ts;
        this.ctrl = ctrl;
        // The copy is immutable, so later changes to the caller's or the builder's map cannot
        // alter this message.
        this.infos = Internal.immutableCopyOf("infos", (Map<Integer, ByteString>) ZeusTransformUtils.wrapperContextForParams(infos, Map.class, "jaldalix.plugin.common"));
    }

    /**
     * Gives a builder that starts with every field of this message, so a caller can change one
     * value and build a new message.
     */
    public SyncHeaderBuilder toBuilder() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "e5480ca70e5ccccf2b6d3b26459f54d6");
        if (proxy != null) {
            return (SyncHeaderBuilder) proxy.result;
        }
        SyncHeaderBuilder builder = new SyncHeaderBuilder();
        builder.version = this.version;
        builder.uid = this.uid;
        builder.did = this.did;
        builder.ts = this.ts;
        builder.ctrl = this.ctrl;
        // A mutable copy, because the message's own map is immutable and the builder's setInfos
        // and readFrom's putAll need a map they can change.
        builder.infos = Internal.copyOf("infos", this.infos);
        // Keeps the unknown fields, so a message rebuilt from this builder still re-encodes them.
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public Builder newBuilder() {
        Object[] args = new Object[0];
        PatchProxyResult proxy = PatchProxy.proxy(args, this, changeQuickRedirect, false, "e5480ca70e5ccccf2b6d3b26459f54d6");
        if (proxy != null) {
            return (Builder) proxy.result;
        }
        // Gives the same kind of builder as toBuilder.
        return toBuilder();
    }

    @Override
    public boolean equals(Object other) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{other}, this, changeQuickRedirect, false, "1ad1c614540e125a55157ecd4d15a8ff");
        if (proxy != null) {
            return ((Boolean) proxy.result).booleanValue();
        }
        if (other == this) {
            return true;
        }
        if (!ZeusTransformUtils.instanceOf(other, SyncHeader.class)) {
            return false;
        }
        SyncHeader o = (SyncHeader) ZeusTransformUtils.preCheckCast(other, SyncHeader.class, "jaldalix.plugin.common");
        // Unknown fields count toward equality, so two headers with the same known fields but
        // different unrecognised data are not equal. The optional fields are compared through
        // Internal.equals, which handles null.
        if (unknownFields().equals(o.unknownFields()) && this.version.equals(o.version) && Internal.equals(this.uid, o.uid) && Internal.equals(this.did, o.did) && Internal.equals(this.ts, o.ts) && Internal.equals(this.ctrl, o.ctrl) && this.infos.equals(o.infos)) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "88c4ff89c1b4ddb039bd71a6a8952bb6");
        if (proxy != null) {
            return ((Integer) proxy.result).intValue();
        }
        // Message's hashCode field caches the result, with 0 meaning not yet computed; a header
        // whose hash really is 0 is recomputed on every call.
        int cached = this.hashCode;
        if (cached != 0) {
            return cached;
        }
        // Each field is folded in with multiplier 37, and a null optional field adds 0. This
        // matches the fields equals compares, so equal headers hash alike.
        int result = ((unknownFields().hashCode() * 37) + this.version.hashCode()) * 37;
        String uid = this.uid;
        int ctrlHash = 0;
        int hashCode = (result + (uid != null ? uid.hashCode() : 0)) * 37;
        String did = this.did;
        int hashCode2 = (hashCode + (did != null ? did.hashCode() : 0)) * 37;
        Long ts = this.ts;
        int hashCode3 = (hashCode2 + (ts != null ? ts.hashCode() : 0)) * 37;
        Ctrl ctrl = this.ctrl;
        if (ctrl != null) {
            ctrlHash = ctrl.hashCode();
        }
        int hashCode4 = ((hashCode3 + ctrlHash) * 37) + this.infos.hashCode();
        this.hashCode = hashCode4;
        return hashCode4;
    }

    @Override
    public String toString() {
        Object[] args = new Object[0];
        PatchProxyResult proxy = PatchProxy.proxy(args, this, changeQuickRedirect, false, "7a7d0ab77be8b84ec718e7c38df3014a");
        if (proxy != null) {
            return (String) proxy.result;
        }
        StringBuilder builder = new StringBuilder();
        // Every part begins with ", ", including the first, which is version; that first separator
        // is replaced below.
        builder.append(", version=");
        builder.append(this.version);
        if (this.uid != null) {
            builder.append(", uid=");
            builder.append(this.uid);
        }
        if (this.did != null) {
            builder.append(", did=");
            builder.append(this.did);
        }
        if (this.ts != null) {
            builder.append(", ts=");
            builder.append(this.ts);
        }
        if (this.ctrl != null) {
            builder.append(", ctrl=");
            builder.append(this.ctrl);
        }
        // An empty infos map is left out, just as null optional fields are.
        if (!this.infos.isEmpty()) {
            builder.append(", infos=");
            builder.append(this.infos);
        }
        // Turns the first two characters into the prefix; for example ", version=V, uid=a" becomes
        // "BsyncHeader{version=V, uid=a}".
        StringBuilder replace = builder.replace(0, 2, "BsyncHeader{");
        replace.append('}');
        return replace.toString();
    }

    public static final class SyncHeaderBuilder extends Builder<SyncHeader, SyncHeaderBuilder> {
        public static ChangeQuickRedirect changeQuickRedirect;
        public Ctrl ctrl;
        public String did;
        /**
         * Starts as an empty mutable map, so readFrom can merge each decoded entry into it with
         * putAll without checking for null.
         */
        public Map<Integer, ByteString> infos = Internal.newMutableMap();
        public String uid;
        public Long ts;
        public Version version;

        public SyncHeaderBuilder() {
        }

        public SyncHeaderBuilder setVersion(Version version) {
            this.version = version;
            return this;
        }

        public SyncHeaderBuilder setUid(String uid) {
            this.uid = uid;
            return this;
        }

        public SyncHeaderBuilder setDid(String did) {
            this.did = did;
            return this;
        }

        public SyncHeaderBuilder setTs(Long ts) {
            this.ts = ts;
            return this;
        }

        public SyncHeaderBuilder setCtrl(Ctrl ctrl) {
            this.ctrl = ctrl;
            return this;
        }

        public SyncHeaderBuilder setInfos(Map<Integer, ByteString> infos) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{infos}, this, changeQuickRedirect, false, "76beddaa2b5336ad81b9eac99eabc522");
            if (proxy != null) {
                return (SyncHeaderBuilder) proxy.result;
            }
            Map<Integer, ByteString> wrapped = (Map<Integer, ByteString>) ZeusTransformUtils.wrapperContextForParams(infos, Map.class, "jaldalix.plugin.common");
            // Rejects a map with null keys or values. The map reference itself is stored, not a
            // copy; the copy is made when the message is built.
            Internal.checkElementsNotNull(wrapped);
            this.infos = wrapped;
            return this;
        }

        public SyncHeader buildMessage() {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "ad37cb576a319f1f1b69f2cc9b48ffbe");
            if (proxy != null) {
                return (SyncHeader) proxy.result;
            }
            Version version = this.version;
            if (version != null) {
                // The constructor makes an immutable copy of infos, so this builder can be reused
                // or changed after building.
                return new SyncHeader(this.version, this.uid, this.did, this.ts, this.ctrl, this.infos, super.buildUnknownFields());
            }
            // Reached when version was never set, or when every version value seen while decoding
            // was an unknown enum constant.
            throw Internal.missingRequiredFields(version, "version");
        }

        @Override
        public SyncHeader build() {
            Object[] args = new Object[0];
            PatchProxyResult proxy = PatchProxy.proxy(args, this, changeQuickRedirect, false, "ad37cb576a319f1f1b69f2cc9b48ffbe");
            if (proxy != null) {
                return (SyncHeader) proxy.result;
            }
            return buildMessage();
        }
    }

    private static final class SyncHeaderAdapter extends ProtoAdapter<SyncHeader> {
        public static ChangeQuickRedirect changeQuickRedirect;
        /**
         * Encodes each map entry as its own nested record, with key at field 1 (int32) and value
         * at field 2 (bytes).
         */
        private final ProtoAdapter<Map<Integer, ByteString>> infosAdapter = ProtoAdapter.newMapAdapter(ProtoAdapter.INT32, ProtoAdapter.BYTES);

        public SyncHeaderAdapter() {
            // LENGTH_DELIMITED means a SyncHeader nested inside another message is written with a
            // length prefix.
            super(FieldEncoding.LENGTH_DELIMITED, SyncHeader.class);
        }

        @Override
        public int encodedSize(SyncHeader value) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{value}, this, changeQuickRedirect, false, "684eda1cce9eb6387095ed282e075ac2");
            if (proxy != null) {
                return ((Integer) proxy.result).intValue();
            }
            return encodedSizeOf((SyncHeader) ZeusTransformUtils.preCheckCast(value, SyncHeader.class, "jaldalix.plugin.common"));
        }

        public int encodedSizeOf(SyncHeader value) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{value}, this, changeQuickRedirect, false, "57ae5565f209bb7b65057bc55c1c2e2d");
            if (proxy != null) {
                return ((Integer) proxy.result).intValue();
            }
            // Adds up the size of each tagged field; a null optional field adds 0. This has to
            // match what writeTo emits, or length prefixes written by an enclosing message would
            // be wrong.
            return Version.ADAPTER.encodedSizeWithTag(1, value.version) + ProtoAdapter.STRING.encodedSizeWithTag(2, value.uid) + ProtoAdapter.STRING.encodedSizeWithTag(3, value.did) + ProtoAdapter.INT64.encodedSizeWithTag(4, value.ts) + Ctrl.ADAPTER.encodedSizeWithTag(5, value.ctrl) + this.infosAdapter.encodedSizeWithTag(255, value.infos) + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, SyncHeader value) throws IOException {
            // Here the PatchProxy result object itself is tested: the normal encoding runs only
            // when proxy returns null.
            if (PatchProxy.proxy(new Object[]{writer, value}, this, changeQuickRedirect, false, "e45557497e2b2e4cc0e0f3b22d6746a2") == null) {
                writeTo(writer, (SyncHeader) ZeusTransformUtils.preCheckCast(value, SyncHeader.class, "jaldalix.plugin.common"));
            }
        }

        public void writeTo(ProtoWriter writer, SyncHeader value) throws IOException {
            if (PatchProxy.proxy(new Object[]{writer, value}, this, changeQuickRedirect, false, "78dda39b56d3bb998da38c5d79216587") == null) {
                // Fields are written in ascending tag order, and the infos entries at 255 come
                // last among the known fields.
                Version.ADAPTER.encodeWithTag(writer, 1, value.version);
                ProtoAdapter.STRING.encodeWithTag(writer, 2, value.uid);
                ProtoAdapter.STRING.encodeWithTag(writer, 3, value.did);
                ProtoAdapter.INT64.encodeWithTag(writer, 4, value.ts);
                Ctrl.ADAPTER.encodeWithTag(writer, 5, value.ctrl);
                this.infosAdapter.encodeWithTag(writer, 255, value.infos);
                // Unknown fields are appended as raw bytes, as they were captured, so data this
                // class does not understand survives a decode and re-encode.
                writer.writeBytes(value.unknownFields());
            }
        }

        @Override
        public SyncHeader decode(ProtoReader reader) throws IOException {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{reader}, this, changeQuickRedirect, false, "475ae34328d48e0cf975f96b0eb6c1c6");
            if (proxy != null) {
                return (SyncHeader) proxy.result;
            }
            return readFrom(reader);
        }

        public SyncHeader readFrom(ProtoReader reader) throws IOException {
            Object[] args = {reader};
            PatchProxyResult proxy = PatchProxy.proxy(args, this, changeQuickRedirect, false, "475ae34328d48e0cf975f96b0eb6c1c6");
            if (proxy != null) {
                return (SyncHeader) proxy.result;
            }
            SyncHeaderBuilder builder = new SyncHeaderBuilder();
            // The token from beginMessage must be passed back to endMessage, which closes this
            // nested message's bounds in the reader.
            long token = reader.beginMessage();
            while (true) {
                int nextTag = reader.nextTag();
                // nextTag returns -1 once this message's bytes are used up, and only then is the
                // header built.
                if (nextTag == -1) {
                    reader.endMessage(token);
                    return builder.buildMessage();
                } else if (nextTag != 1) {
                    if (nextTag != 2) {
                        if (nextTag != 3) {
                            if (nextTag != 4) {
                                if (nextTag != 5) {
                                    if (nextTag != 255) {
                                        // For a tag not listed here, the reader reports its wire
                                        // type, the value is read with the matching raw adapter,
                                        // and it is stored so it can be re-encoded.
                                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                                        builder.addUnknownField(nextTag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
                                    } else {
                                        Map<Integer, ByteString> decodedInfos = (Map) ZeusTransformUtils.preCheckCast(this.infosAdapter.decode(reader), Map.class, "jaldalix.plugin.common");
                                        // Each tag-255 record decodes to a map of one entry, and
                                        // putAll merges it in; when a key repeats, the later value
                                        // replaces the earlier one.
                                        builder.infos.putAll(decodedInfos);
                                    }
                                } else {
                                    try {
                                        builder.setCtrl((Ctrl) ZeusTransformUtils.preCheckCast(Ctrl.ADAPTER.decode(reader), Ctrl.class, "jaldalix.plugin.common"));
                                    } catch (EnumConstantNotFoundException e) {
                                        // A Ctrl number with no matching constant is kept as a
                                        // varint unknown field under tag 5, and ctrl stays null.
                                        builder.addUnknownField(nextTag, FieldEncoding.VARINT, (long) e.value);
                                    }
                                }
                            } else {
                                // A scalar tag that appears more than once keeps only its last
                                // value, because each setter overwrites the one before.
                                builder.setTs((Long) ZeusTransformUtils.preCheckCast(ProtoAdapter.INT64.decode(reader), Long.class, "jaldalix.plugin.common"));
                            }
                        } else {
                            builder.setDid((String) ZeusTransformUtils.preCheckCast(ProtoAdapter.STRING.decode(reader), String.class, "jaldalix.plugin.common"));
                        }
                    } else {
                        builder.setUid((String) ZeusTransformUtils.preCheckCast(ProtoAdapter.STRING.decode(reader), String.class, "jaldalix.plugin.common"));
                    }
                } else {
                    try {
                        builder.setVersion((Version) ZeusTransformUtils.preCheckCast(Version.ADAPTER.decode(reader), Version.class, "jaldalix.plugin.common"));
                    } catch (EnumConstantNotFoundException e2) {
                        // An unrecognised Version number is saved as an unknown field and version
                        // stays null. buildMessage then throws unless a valid tag 1 also appears
                        // in the input.
                        builder.addUnknownField(nextTag, FieldEncoding.VARINT, (long) e2.value);
                    }
                }
            }
        }

        @Override
        public SyncHeader redact(SyncHeader value) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{value}, this, changeQuickRedirect, false, "15eeafcdba1dc24f265296381bbcbe36");
            if (proxy != null) {
                return (SyncHeader) proxy.result;
            }
            // No field is marked redacted, so redaction here only drops the unknown fields and
            // keeps every known value.
            return withoutUnknownFields((SyncHeader) ZeusTransformUtils.preCheckCast(value, SyncHeader.class, "jaldalix.plugin.common"));
        }

        public SyncHeader withoutUnknownFields(SyncHeader value) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{value}, this, changeQuickRedirect, false, "a840288790f9a048f77e4c2ffb5abaa0");
            if (proxy != null) {
                return (SyncHeader) proxy.result;
            }
            SyncHeaderBuilder builder = value.toBuilder();
            // Clearing the builder's unknown fields removes them from the rebuilt message; the
            // original value is unchanged.
            builder.clearUnknownFields();
            return builder.buildMessage();
        }
    }
}
