/*
 * Defines the validity flag carried by payloads as a Wire enum, with InValid as 0 and Valid as 1;
 * ChannelSender marks every upload payload Valid. forValue maps those two integers back and
 * returns null for any other. ValidFlagAdapter routes Wire's decoding through lookup into forValue
 * unless PatchProxy answers first.
 */
package jaldalix.common.plugin;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.squareup.wire.EnumAdapter;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireEnum;

public enum ValidFlag
        implements WireEnum {
    InValid(0),
    Valid(1);

    /**
     * Built once in the static block and used by Wire to read and write the flag.
     */
    public static final ProtoAdapter<ValidFlag> ADAPTER;
    public static ChangeQuickRedirect changeQuickRedirect;

    static {
        ADAPTER = new ValidFlagAdapter();
    }

    private final int value;

    private ValidFlag(int n2) {
        this.value = n2;
    }

    /**
     * For example, 1 gives Valid, 0 gives InValid, and 2 or -1 give null.
     */
    public static ValidFlag forValue(int n2) {
        if (n2 != 0) {
            if (n2 != 1) {
                return null;
            }
            return Valid;
        }
        return InValid;
    }

    @Override
    public int getValue() {
        return this.value;
    }

    private static final class ValidFlagAdapter
            extends EnumAdapter {
        public static ChangeQuickRedirect changeQuickRedirect;

        ValidFlagAdapter() {
            super(ValidFlag.class);
        }

        /**
         * Delegates to lookup, so Wire's decoding and direct lookups both go through forValue.
         */
        @Override
        public WireEnum fromValue(int n2) {
            PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{new Integer(n2)}, (Object) this, changeQuickRedirect, false, "910fe23762401f73e902e2d4a0bf0b33");
            if (patchProxyResult != null) {
                return (WireEnum) patchProxyResult.result;
            }
            return this.lookup(n2);
        }

        public ValidFlag lookup(int n2) {
            PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{new Integer(n2)}, (Object) this, changeQuickRedirect, false, "910fe23762401f73e902e2d4a0bf0b33");
            if (patchProxyResult != null) {
                return (ValidFlag) patchProxyResult.result;
            }
            return ValidFlag.forValue(n2);
        }
    }

}
