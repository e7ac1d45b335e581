/*
 * Wire mapping of the compression numbers; the static fromValue and the adapter share the same
 * single check.
 */
package jaldalix.common.plugin;

import com.squareup.wire.EnumAdapter;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireEnum;

/**
 * Wire enum of the v1 header compression. Only 0, Uncompress, is known here; other numbers decode to null.
 */
public enum Compression implements WireEnum {
    Uncompress(0);

    public static final ProtoAdapter<Compression> ADAPTER = new CompressionAdapter();

    private final int value;

    Compression(int value) {
        this.value = value;
    }

    public static Compression fromValue(int value) {
        // For example, 0 gives Uncompress and 1 gives null, which Wire's EnumAdapter turns into an
        // unknown-constant error when decoding.
        return value == 0 ? Uncompress : null;
    }

    @Override
    public int getValue() {
        return value;
    }

    private static final class CompressionAdapter extends EnumAdapter<Compression> {
        CompressionAdapter() {
            super(Compression.class);
        }

        @Override
        protected Compression fromValue(int value) {
            return Compression.fromValue(value);
        }
    }
}
