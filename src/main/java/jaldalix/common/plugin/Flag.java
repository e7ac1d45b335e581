/*
 * Wire mapping of the v2 topic flag numbers; the adapter defers to fromValue.
 */
package jaldalix.common.plugin;

import com.squareup.wire.EnumAdapter;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireEnum;

/**
 * Wire enum of the v2 topic flag. Only 0, None, is known here; other numbers decode to null.
 */
public enum Flag
        implements WireEnum {
    None(0);

    /**
     * Shared adapter for Wire messages that hold a Flag field.
     */
    public static final ProtoAdapter<Flag> ADAPTER = new FlagAdapter();

    private final int value;

    private Flag(int value) {
        this.value = value;
    }

    /**
     * Any value other than 0 returns null instead of throwing.
     */
    public static Flag fromValue(int value) {
        if (value != 0) {
            return null;
        }
        return None;
    }

    @Override
    public int getValue() {
        return this.value;
    }

    private static final class FlagAdapter
            extends EnumAdapter<Flag> {
        FlagAdapter() {
            super(Flag.class);
        }

        @Override
        protected Flag fromValue(int value) {
            // A null from fromValue makes Wire's EnumAdapter treat the number as an unknown
            // constant when decoding.
            return Flag.fromValue(value);
        }
    }
}
