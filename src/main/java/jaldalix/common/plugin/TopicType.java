/*
 * A protobuf enum with one constant, whose Wire adapter decodes through the same static lookup
 * that callers use.
 */
package jaldalix.common.plugin;

import com.squareup.wire.EnumAdapter;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireEnum;

/**
 * Wire enum of the v2 topic type. Only 0, SpecTopic, is known here; other numbers decode to null.
 */
public enum TopicType
        implements WireEnum {
    SpecTopic(0);

    public static final ProtoAdapter<TopicType> ADAPTER = new TopicTypeAdapter();

    private final int value;

    private TopicType(int value) {
        this.value = value;
    }

    /**
     * Any value other than 0 returns null instead of throwing.
     */
    public static TopicType fromValue(int value) {
        // Because 0 is the only number with a constant, every other value, negative or positive,
        // takes this branch.
        if (value != 0) {
            return null;
        }
        return SpecTopic;
    }

    @Override
    public int getValue() {
        return this.value;
    }

    private static final class TopicTypeAdapter
            extends EnumAdapter<TopicType> {
        TopicTypeAdapter() {
            super(TopicType.class);
        }

        @Override
        protected TopicType fromValue(int value) {
            // Delegates so that decoding through ADAPTER and direct calls to fromValue always
            // agree.
            return TopicType.fromValue(value);
        }
    }
}
