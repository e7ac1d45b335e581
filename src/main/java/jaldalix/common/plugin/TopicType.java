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

    private TopicType(int n2) {
        this.value = n2;
    }

    /**
     * Any value other than 0 returns null instead of throwing.
     */
    public static TopicType forValue(int n2) {
        if (n2 != 0) {
            return null;
        }
        return SpecTopic;
    }

    public static TopicType fromValue(int n2) {
        return forValue(n2);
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
        protected TopicType fromValue(int n2) {
            return TopicType.forValue(n2);
        }
    }
}
