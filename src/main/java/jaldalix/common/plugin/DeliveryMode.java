/*
 * Wire enum for a delivery mode, numbered 0 for OneByOne and 1 for Increment. The nested adapter
 * maps a wire number to a constant through the static fromValue, which returns null for any other
 * number. Its fromValue and lookupValue each consult PatchProxy first.
 */
package jaldalix.common.plugin;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.squareup.wire.EnumAdapter;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireEnum;

public enum DeliveryMode implements WireEnum {
    OneByOne(0),
    Increment(1);

    private final int value;
    public static final ProtoAdapter<DeliveryMode> ADAPTER = new DeliveryModeAdapter();

    public static ChangeQuickRedirect changeQuickRedirect;

    private static final class DeliveryModeAdapter extends EnumAdapter {
        public static ChangeQuickRedirect changeQuickRedirect;

        DeliveryModeAdapter() {
            super(DeliveryMode.class);
        }

        /**
         * Delegates to the enum's static fromValue, so a number other than 0 or 1 yields null.
         */
        public DeliveryMode lookupValue(int value) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{Integer.valueOf(value)}, this, changeQuickRedirect, false, "db2358aa763884c4477ad40221541ce9");
            return proxy == null ? DeliveryMode.fromValue(value) : (DeliveryMode) proxy.result;
        }

        /**
         * The EnumAdapter decoding entry point; it forwards to lookupValue.
         */
        @Override // com.squareup.wire.EnumAdapter
        public WireEnum fromValue(int value) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{Integer.valueOf(value)}, this, changeQuickRedirect, false, "db2358aa763884c4477ad40221541ce9");
            return proxy == null ? lookupValue(value) : (WireEnum) proxy.result;
        }
    }

    DeliveryMode(int value) {
        this.value = value;
    }

    /**
     * Maps 0 to OneByOne and 1 to Increment; for example, 2 or -1 returns null.
     */
    public static DeliveryMode fromValue(int value) {
        if (value == 0) {
            return OneByOne;
        }
        if (value != 1) {
            return null;
        }
        return Increment;
    }

    @Override // com.squareup.wire.WireEnum
    public int getValue() {
        return this.value;
    }
}
