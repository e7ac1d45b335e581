/*
 * Immutable Wire message with a hand-written ProtoAdapter. encode writes tag 1 as INT64 and then
 * the raw unknown bytes; decode reads tags until the message ends; redact drops the unknown
 * fields. Builders copy both the cursor and the unknown fields, so newBuilder().build() gives an
 * equal message. equals and hashCode cover both.
 */
package jaldalix.common.plugin;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import java.io.IOException;

import okio.ByteString;

/**
 * Wire message of the v1 cursor: one optional int64 cursor (tag 1). Other tags are kept as unknown
 * fields and written back.
 */
public final class SyncCursor extends Message<SyncCursor, SyncCursor.SyncCursorBuilder> {
    public static final ProtoAdapter<SyncCursor> ADAPTER = new SyncCursorAdapter();
    /**
     * Neither the constructor nor decode applies this default, so a message without tag 1 keeps a
     * null cursor.
     */
    public static final Long DEFAULT_CURSOR = 0L;
    private static final long serialVersionUID = 0L;
    /**
     * encodeWithTag skips a null value, so a field that is absent stays absent on the wire.
     */
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#INT64", tag = 1)
    public final Long cursor;

    public SyncCursor(Long cursor) {
        this(cursor, ByteString.EMPTY);
    }

    public SyncCursor(Long cursor, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.cursor = cursor;
    }

    @Override
    public SyncCursorBuilder newBuilder() {
        SyncCursorBuilder builder = new SyncCursorBuilder();
        builder.cursor = cursor;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof SyncCursor)) {
            return false;
        }
        SyncCursor o = (SyncCursor) other;
        return unknownFields().equals(o.unknownFields()) && Internal.equals(cursor, o.cursor);
    }

    @Override
    public int hashCode() {
        // hashCode is a cache inherited from Message, and 0 means not yet computed. A message
        // whose hash really is 0 is therefore recomputed on every call.
        int result = hashCode;
        if (result == 0) {
            // The unknown fields' hash is scaled by 37 and the cursor's hash added. A cursor of 5
            // adds 5, and a null cursor adds 0.
            result = unknownFields().hashCode() * 37 + (cursor != null ? cursor.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    @Override
    public String toString() {
        return cursor != null ? "BsyncCursor{cursor=" + cursor + '}' : "BsyncCursor{}";
    }

    public static final class SyncCursorBuilder extends Message.Builder<SyncCursor, SyncCursorBuilder> {
        public Long cursor;

        public SyncCursorBuilder setCursorId(Long cursor) {
            this.cursor = cursor;
            return this;
        }

        public SyncCursor buildCursor() {
            return new SyncCursor(cursor, buildUnknownFields());
        }

        @Override
        public SyncCursor build() {
            return buildCursor();
        }
    }

    private static final class SyncCursorAdapter extends ProtoAdapter<SyncCursor> {
        SyncCursorAdapter() {
            // LENGTH_DELIMITED is the encoding this message uses when it is nested inside another
            // message.
            super(FieldEncoding.LENGTH_DELIMITED, SyncCursor.class);
        }

        @Override
        public int encodedSize(SyncCursor value) {
            // A null cursor adds 0 here, so the size is then just the unknown bytes.
            return ProtoAdapter.INT64.encodedSizeWithTag(1, value.cursor) + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, SyncCursor value) throws IOException {
            ProtoAdapter.INT64.encodeWithTag(writer, 1, value.cursor);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public SyncCursor decode(ProtoReader reader) throws IOException {
            SyncCursorBuilder builder = new SyncCursorBuilder();
            long token = reader.beginMessage();
            // nextTag returns -1 at the end of this message's bytes, and that ends the loop.
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                if (tag == 1) {
                    builder.setCursorId(ProtoAdapter.INT64.decode(reader));
                } else {
                    FieldEncoding encoding = reader.peekFieldEncoding();
                    // Unknown tags are decoded with the raw adapter of their own encoding, so
                    // encode can write them back unchanged.
                    builder.addUnknownField(tag, encoding, encoding.rawProtoAdapter().decode(reader));
                }
            }
            // The token from beginMessage must be passed back here to close the same message
            // region.
            reader.endMessage(token);
            return builder.buildCursor();
        }

        @Override
        public SyncCursor redact(SyncCursor value) {
            SyncCursorBuilder builder = value.newBuilder();
            // newBuilder copies the unknown fields, so they must be cleared before building.
            builder.clearUnknownFields();
            return builder.buildCursor();
        }
    }
}
