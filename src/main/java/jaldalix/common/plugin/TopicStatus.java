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

    private TopicStatus(int n2) {
        this.value = n2;
    }

    /**
     * Any value other than 0 returns null instead of throwing.
     */
    public static TopicStatus forValue(int n2) {
        if (n2 != 0) {
            return null;
        }
        return NotExist;
    }

    public static TopicStatus fromValue(int n2) {
        return forValue(n2);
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
        protected TopicStatus fromValue(int n2) {
            return TopicStatus.forValue(n2);
        }
    }
}
