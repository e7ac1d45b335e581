/*
 * A protobuf enum with one constant; its static lookup and its Wire adapter share one mapping from
 * wire numbers to constants.
 */
package jaldalix.common.plugin;

import com.squareup.wire.EnumAdapter;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireEnum;

/**
 * Wire enum of the v2 topic status. Only 0, NotExist, is known here; other numbers decode to null.
 */
public enum TopicStatus
        implements WireEnum {
    NotExist(0);

    public static final ProtoAdapter<TopicStatus> ADAPTER = new TopicStatusAdapter();

    private final int value;

    private TopicStatus(int value) {
        this.value = value;
    }

    /**
     * Any value other than 0 returns null instead of throwing.
     */
    public static TopicStatus fromValue(int value) {
        // 0 is the only number with a constant, so this check covers every other value, negatives
        // included.
        if (value != 0) {
            return null;
        }
        return NotExist;
    }

    @Override
    public int getValue() {
        return this.value;
    }

    private static final class TopicStatusAdapter
            extends EnumAdapter<TopicStatus> {
        TopicStatusAdapter() {
            super(TopicStatus.class);
        }

        @Override
        protected TopicStatus fromValue(int value) {
            return TopicStatus.fromValue(value);
        }
    }
}
