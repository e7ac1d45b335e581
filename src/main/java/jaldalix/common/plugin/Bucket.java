/*
 * Maps the bucket numbers of the sync protocol to constants for Wire; forValue serves both callers
 * and the adapter.
 */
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

    private Bucket(int value) {
        this.value = value;
    }

    /**
     * Any value other than 0 or 1 returns null instead of throwing.
     */
    public static Bucket forValue(int value) {
        // For example, 1 skips the first branch and passes the second, giving User; 2 fails both
        // checks and gives null.
        if (value != 0) {
            if (value != 1) {
                return null;
            }
            return User;
        }
        return Device;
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
        protected Bucket fromValue(int value) {
            // A null here makes Wire's EnumAdapter reject the number as an unknown constant.
            return Bucket.forValue(value);
        }
    }
}
