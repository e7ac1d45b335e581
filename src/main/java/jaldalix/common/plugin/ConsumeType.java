/*
 * Declares the two ways a payload can be consumed, each tied to a protobuf enum number, and the
 * Wire adapter that maps numbers read from the wire back to constants.
 */
package jaldalix.common.plugin;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.squareup.wire.EnumAdapter;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireEnum;

public enum ConsumeType implements WireEnum {
    /**
     * 逐条消费
     */
    OneByOne(0),
    /**
     * 增量消费
     */
    Increment(1);

    public static final ProtoAdapter<ConsumeType> ADAPTER = new ProtoAdapter_ConsumeType();
    public static ChangeQuickRedirect changeQuickRedirect;
    private final int value;

    ConsumeType(int i) {
        this.value = i;
    }

    /**
     * Maps 0 to OneByOne and 1 to Increment; any other number, such as 2, gives null.
     */
    public static ConsumeType fromValue(int i) {
        if (i == 0) {
            return OneByOne;
        }
        if (i != 1) {
            return null;
        }
        return Increment;
    }

    @Override // com.squareup.wire.WireEnum
    public int getValue() {
        return this.value;
    }

    private static final class ProtoAdapter_ConsumeType extends EnumAdapter {
        public static ChangeQuickRedirect changeQuickRedirect;

        ProtoAdapter_ConsumeType() {
            super(ConsumeType.class);
        }

        /**
         * Wire's EnumAdapter treats a null result as an unknown value, and BsyncPayload's decoder
         * catches that case and keeps the raw number as an unknown field.
         */
        @Override // com.squareup.wire.EnumAdapter
        public WireEnum fromValue(int i) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(i)}, this, changeQuickRedirect, false, "c63c2102bdf4e02b044a89ccb71e66c5");
            return proxy != null ? (WireEnum) proxy.result : toConsumeType(i);
        }

        public ConsumeType toConsumeType(int i) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(i)}, this, changeQuickRedirect, false, "c63c2102bdf4e02b044a89ccb71e66c5");
            return proxy != null ? (ConsumeType) proxy.result : ConsumeType.fromValue(i);
        }
    }
}
