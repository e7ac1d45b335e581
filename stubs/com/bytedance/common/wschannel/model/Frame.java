// Stand-in for the WebSocket channel SDK's wire frame: a Wire 2 message (tags 1-8: seqid, logid,
// service, method, headers, payload_encoding, payload_type, payload; header entry: key 1, value 2).
package com.bytedance.common.wschannel.model;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.internal.Internal;

import java.io.IOException;
import java.util.List;

import okio.ByteString;

public final class Frame extends Message<Frame, Frame.ab> {
    public static final ProtoAdapter<Frame> ADAPTER = new FrameAdapter();
    public static final Long DEFAULT_SEQID = 0L;
    public static final Long DEFAULT_LOGID = 0L;
    public static final Integer DEFAULT_SERVICE = 0;
    public static final Integer DEFAULT_METHOD = 0;
    public static final ByteString DEFAULT_PAYLOAD = ByteString.EMPTY;

    public final Long seqid;
    public final Long logid;
    public final Integer service;
    public final Integer method;
    public final List<ac> headers;
    public final String payload_encoding;
    public final String payload_type;
    public final ByteString payload;

    public Frame(Long seqid, Long logid, Integer service, Integer method, List<ac> headers,
            String payloadEncoding, String payloadType, ByteString payload, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.seqid = seqid;
        this.logid = logid;
        this.service = service;
        this.method = method;
        this.headers = Internal.immutableCopyOf("headers", headers);
        this.payload_encoding = payloadEncoding;
        this.payload_type = payloadType;
        this.payload = payload;
    }

    @Override
    public ab newBuilder() {
        ab builder = new ab();
        builder.seqid = seqid;
        builder.logid = logid;
        builder.service = service;
        builder.method = method;
        builder.headers = Internal.copyOf("headers", headers);
        builder.payload_encoding = payload_encoding;
        builder.payload_type = payload_type;
        builder.payload = payload;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof Frame)) {
            return false;
        }
        Frame o = (Frame) other;
        return unknownFields().equals(o.unknownFields()) && Internal.equals(seqid, o.seqid)
                && Internal.equals(logid, o.logid) && Internal.equals(service, o.service)
                && Internal.equals(method, o.method) && headers.equals(o.headers)
                && Internal.equals(payload_encoding, o.payload_encoding)
                && Internal.equals(payload_type, o.payload_type) && Internal.equals(payload, o.payload);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            Object[] fields = {seqid, logid, service, method, headers, payload_encoding, payload_type, payload};
            for (Object field : fields) {
                result = result * 37 + (field != null ? field.hashCode() : 0);
            }
            hashCode = result;
        }
        return result;
    }

    @Override
    public String toString() {
        return "Frame{seqid=" + seqid + ", logid=" + logid + ", service=" + service + ", method=" + method
                + ", headers=" + headers + ", payload_encoding=" + payload_encoding + ", payload_type="
                + payload_type + ", payload=" + payload + '}';
    }

    public static final class ab extends Message.Builder<Frame, ab> {
        public Long seqid;
        public Long logid;
        public Integer service;
        public Integer method;
        public List<ac> headers = Internal.newMutableList();
        public String payload_encoding;
        public String payload_type;
        public ByteString payload;

        public ab() {
        }

        public ab b(Long seqid) {
            this.seqid = seqid;
            return this;
        }

        public ab c(Long logid) {
            this.logid = logid;
            return this;
        }

        public ab f(Integer service) {
            this.service = service;
            return this;
        }

        public ab g(Integer method) {
            this.method = method;
            return this;
        }

        public ab o(List<ac> headers) {
            Internal.checkElementsNotNull(headers);
            this.headers = headers;
            return this;
        }

        public ab cD(String payloadEncoding) {
            this.payload_encoding = payloadEncoding;
            return this;
        }

        public ab cE(String payloadType) {
            this.payload_type = payloadType;
            return this;
        }

        public ab i(ByteString payload) {
            this.payload = payload;
            return this;
        }

        public Frame oJ() {
            return build();
        }

        @Override
        public Frame build() {
            return new Frame(seqid, logid, service, method, headers, payload_encoding, payload_type, payload,
                    buildUnknownFields());
        }
    }

    /** One frame header. */
    public static final class ac extends Message<ac, ac.ab> {
        public static final ProtoAdapter<ac> ADAPTER = new HeaderAdapter();

        public final String key;
        public final String value;

        public ac(String key, String value, ByteString unknownFields) {
            super(ADAPTER, unknownFields);
            this.key = key;
            this.value = value;
        }

        @Override
        public ab newBuilder() {
            ab builder = new ab();
            builder.key = key;
            builder.value = value;
            builder.addUnknownFields(unknownFields());
            return builder;
        }

        @Override
        public boolean equals(Object other) {
            if (other == this) {
                return true;
            }
            if (!(other instanceof ac)) {
                return false;
            }
            ac o = (ac) other;
            return unknownFields().equals(o.unknownFields()) && Internal.equals(key, o.key)
                    && Internal.equals(value, o.value);
        }

        @Override
        public int hashCode() {
            int result = hashCode;
            if (result == 0) {
                result = unknownFields().hashCode() * 37 + (key != null ? key.hashCode() : 0);
                result = result * 37 + (value != null ? value.hashCode() : 0);
                hashCode = result;
            }
            return result;
        }

        @Override
        public String toString() {
            return "ac{key=" + key + ", value=" + value + '}';
        }

        public static final class ab extends Message.Builder<ac, ab> {
            public String key;
            public String value;

            public ab() {
            }

            public ab cF(String key) {
                this.key = key;
                return this;
            }

            public ab cG(String value) {
                this.value = value;
                return this;
            }

            public ac oL() {
                return build();
            }

            @Override
            public ac build() {
                return new ac(key, value, buildUnknownFields());
            }
        }

        private static final class HeaderAdapter extends ProtoAdapter<ac> {
            HeaderAdapter() {
                super(FieldEncoding.LENGTH_DELIMITED, ac.class);
            }

            @Override
            public int encodedSize(ac value) {
                return ProtoAdapter.STRING.encodedSizeWithTag(1, value.key)
                        + ProtoAdapter.STRING.encodedSizeWithTag(2, value.value) + value.unknownFields().size();
            }

            @Override
            public void encode(ProtoWriter writer, ac value) throws IOException {
                ProtoAdapter.STRING.encodeWithTag(writer, 1, value.key);
                ProtoAdapter.STRING.encodeWithTag(writer, 2, value.value);
                writer.writeBytes(value.unknownFields());
            }

            @Override
            public ac decode(ProtoReader reader) throws IOException {
                ab builder = new ab();
                long token = reader.beginMessage();
                for (int tag; (tag = reader.nextTag()) != -1; ) {
                    if (tag == 1) {
                        builder.cF(ProtoAdapter.STRING.decode(reader));
                    } else if (tag == 2) {
                        builder.cG(ProtoAdapter.STRING.decode(reader));
                    } else {
                        FieldEncoding encoding = reader.peekFieldEncoding();
                        builder.addUnknownField(tag, encoding, encoding.rawProtoAdapter().decode(reader));
                    }
                }
                reader.endMessage(token);
                return builder.build();
            }

            @Override
            public ac redact(ac value) {
                ab builder = value.newBuilder();
                builder.clearUnknownFields();
                return builder.build();
            }
        }
    }

    private static final class FrameAdapter extends ProtoAdapter<Frame> {
        FrameAdapter() {
            super(FieldEncoding.LENGTH_DELIMITED, Frame.class);
        }

        @Override
        public int encodedSize(Frame value) {
            return ProtoAdapter.INT64.encodedSizeWithTag(1, value.seqid)
                    + ProtoAdapter.INT64.encodedSizeWithTag(2, value.logid)
                    + ProtoAdapter.INT32.encodedSizeWithTag(3, value.service)
                    + ProtoAdapter.INT32.encodedSizeWithTag(4, value.method)
                    + ac.ADAPTER.asRepeated().encodedSizeWithTag(5, value.headers)
                    + ProtoAdapter.STRING.encodedSizeWithTag(6, value.payload_encoding)
                    + ProtoAdapter.STRING.encodedSizeWithTag(7, value.payload_type)
                    + ProtoAdapter.BYTES.encodedSizeWithTag(8, value.payload) + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, Frame value) throws IOException {
            ProtoAdapter.INT64.encodeWithTag(writer, 1, value.seqid);
            ProtoAdapter.INT64.encodeWithTag(writer, 2, value.logid);
            ProtoAdapter.INT32.encodeWithTag(writer, 3, value.service);
            ProtoAdapter.INT32.encodeWithTag(writer, 4, value.method);
            ac.ADAPTER.asRepeated().encodeWithTag(writer, 5, value.headers);
            ProtoAdapter.STRING.encodeWithTag(writer, 6, value.payload_encoding);
            ProtoAdapter.STRING.encodeWithTag(writer, 7, value.payload_type);
            ProtoAdapter.BYTES.encodeWithTag(writer, 8, value.payload);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public Frame decode(ProtoReader reader) throws IOException {
            ab builder = new ab();
            long token = reader.beginMessage();
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                switch (tag) {
                    case 1: builder.b(ProtoAdapter.INT64.decode(reader)); break;
                    case 2: builder.c(ProtoAdapter.INT64.decode(reader)); break;
                    case 3: builder.f(ProtoAdapter.INT32.decode(reader)); break;
                    case 4: builder.g(ProtoAdapter.INT32.decode(reader)); break;
                    case 5: builder.headers.add(ac.ADAPTER.decode(reader)); break;
                    case 6: builder.cD(ProtoAdapter.STRING.decode(reader)); break;
                    case 7: builder.cE(ProtoAdapter.STRING.decode(reader)); break;
                    case 8: builder.i(ProtoAdapter.BYTES.decode(reader)); break;
                    default:
                        FieldEncoding encoding = reader.peekFieldEncoding();
                        builder.addUnknownField(tag, encoding, encoding.rawProtoAdapter().decode(reader));
                }
            }
            reader.endMessage(token);
            return builder.build();
        }

        @Override
        public Frame redact(Frame value) {
            ab builder = value.newBuilder();
            builder.clearUnknownFields();
            return builder.build();
        }
    }
}
