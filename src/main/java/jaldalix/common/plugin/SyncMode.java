/*
 * Defines sync mode as a Wire enum with Normal as 0 and Merged as 1. forValue maps those two
 * integers back and returns null for any other, and SyncModeAdapter sends Wire's decoding through
 * lookup to that same method, unless PatchProxy answers first.
 */
package jaldalix.common.plugin;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.squareup.wire.EnumAdapter;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireEnum;

public enum SyncMode
        implements WireEnum {
    Normal(0),
    Merged(1);

    /**
     * Built once in the static block and used by Wire to read and write this enum.
     */
    public static final ProtoAdapter<SyncMode> ADAPTER;
    public static ChangeQuickRedirect changeQuickRedirect;

    static {
        ADAPTER = new SyncModeAdapter();
    }

    private final int value;

    private SyncMode(int n2) {
        this.value = n2;
    }

    /**
     * Returns Normal for 0, Merged for 1 and null otherwise; for example, 2 gives null rather than
     * an exception.
     */
    public static SyncMode forValue(int n2) {
        if (n2 != 0) {
            if (n2 != 1) {
                return null;
            }
            return Merged;
        }
        return Normal;
    }

    @Override
    public int getValue() {
        return this.value;
    }

    private static final class SyncModeAdapter
            extends EnumAdapter {
        public static ChangeQuickRedirect changeQuickRedirect;

        SyncModeAdapter() {
            super(SyncMode.class);
        }

        /**
         * Wire's decoding entry point; it delegates to lookup so both paths share forValue.
         */
        @Override
        public WireEnum fromValue(int n2) {
            PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{new Integer(n2)}, (Object) this, changeQuickRedirect, false, "b8f9cae7e89854cca917f25a95794309");
            if (patchProxyResult != null) {
                return (WireEnum) patchProxyResult.result;
            }
            return this.lookup(n2);
        }

        public SyncMode lookup(int n2) {
            PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{new Integer(n2)}, (Object) this, changeQuickRedirect, false, "b8f9cae7e89854cca917f25a95794309");
            if (patchProxyResult != null) {
                return (SyncMode) patchProxyResult.result;
            }
            return SyncMode.forValue(n2);
        }
    }

}
