package jaldalix.common.plugin;

import com.squareup.wire.EnumAdapter;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireEnum;

/**
 * Wire enum for the bucket a sync id belongs to: 0 is Device, 1 is User.
 */
public enum Bucket
        implements WireEnum {
    Device(0),
    User(1);

    public static final ProtoAdapter<Bucket> ADAPTER = new BucketAdapter();

    private final int value;

    private Bucket(int n2) {
        this.value = n2;
    }

    /**
     * Any value other than 0 or 1 returns null instead of throwing.
     */
    public static Bucket forValue(int n2) {
        if (n2 != 0) {
            if (n2 != 1) {
                return null;
            }
            return User;
        }
        return Device;
    }

    public static Bucket fromValue(int n2) {
        return forValue(n2);
    }

    @Override
    public int getValue() {
        return this.value;
    }

    private static final class BucketAdapter
            extends EnumAdapter<Bucket> {
        BucketAdapter() {
            super(Bucket.class);
        }

        @Override
        protected Bucket fromValue(int n2) {
            return Bucket.forValue(n2);
        }
    }
}
