/*
 * Carries the v2 cursor as opaque bytes. decode stores each field it reads as an unknown field,
 * and encode writes those stored bytes back. Equality, hashing and the builder all work on the
 * same bytes, so a cursor read from the server can be sent back byte for byte without this code
 * knowing its layout.
 */
package jaldalix.common.plugin;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;

import java.io.IOException;

import okio.ByteString;

/**
 * Wire message of the v2 packet cursor. It declares no field: every tag it is given is kept as an
 * unknown field and written back unchanged.
 */
public final class BsyncCursor extends Message<BsyncCursor, BsyncCursor.BsyncCursorBuilder> {
    public static final ProtoAdapter<BsyncCursor> ADAPTER = new BsyncCursorAdapter();
    private static final long serialVersionUID = 0L;

    public BsyncCursor(ByteString unknownFields) {
        super(ADAPTER, unknownFields);
    }

    @Override
    public BsyncCursorBuilder newBuilder() {
        BsyncCursorBuilder builder = new BsyncCursorBuilder();
        // Copies the stored bytes into the builder, so build() gives an equal cursor.
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        // Two cursors are equal exactly when their stored bytes are equal.
        return other == this || other instanceof BsyncCursor
                && unknownFields().equals(((BsyncCursor) other).unknownFields());
    }

    @Override
    public int hashCode() {
        return unknownFields().hashCode();
    }

    @Override
    public String toString() {
        // Prints no content, so log lines never show the cursor bytes.
        return "BsyncCursor{}";
    }

    public static final class BsyncCursorBuilder extends Message.Builder<BsyncCursor, BsyncCursorBuilder> {
        @Override
        public BsyncCursor build() {
            return new BsyncCursor(buildUnknownFields());
        }
    }

    private static final class BsyncCursorAdapter extends ProtoAdapter<BsyncCursor> {
        BsyncCursorAdapter() {
            super(FieldEncoding.LENGTH_DELIMITED, BsyncCursor.class);
        }

        @Override
        public int encodedSize(BsyncCursor value) {
            // The size is the byte count of the stored fields, which matches what encode writes.
            return value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, BsyncCursor value) throws IOException {
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public BsyncCursor decode(ProtoReader reader) throws IOException {
            BsyncCursorBuilder builder = new BsyncCursorBuilder();
            long token = reader.beginMessage();
            // nextTag returns -1 at the end of the message. Each field is decoded with the raw
            // adapter of its own wire type and kept under its tag; for example, a varint field
            // becomes a Long.
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                FieldEncoding encoding = reader.peekFieldEncoding();
                builder.addUnknownField(tag, encoding, encoding.rawProtoAdapter().decode(reader));
            }
            // endMessage closes the scope that beginMessage opened and must be given the same
            // token.
            reader.endMessage(token);
            return builder.build();
        }

        @Override
        public BsyncCursor redact(BsyncCursor value) {
            // Redaction drops all content and returns an empty cursor.
            return new BsyncCursor(ByteString.EMPTY);
        }
    }
}
