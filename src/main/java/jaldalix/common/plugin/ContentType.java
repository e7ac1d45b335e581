/*
 * Lists the content kinds carried in wire messages, each with a fixed integer that the Wire
 * protobuf runtime writes and reads through ADAPTER. forValue maps an integer back to its constant
 * and returns null for anything outside 0 to 4. The adapter's fromValue delegates to forValue
 * after the PatchProxy check, so for an unknown number it hands null back to EnumAdapter.
 */
package jaldalix.common.plugin;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.squareup.wire.EnumAdapter;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireEnum;

public enum ContentType implements WireEnum {
    Business(0),
    AppEvent(1),
    Params(2),
    ResponseCode(3),
    ResponseMsg(4);

    public static final ProtoAdapter<ContentType> ADAPTER = new ContentTypeAdapter();
    /**
     * The number written to the wire. forValue must list the same numbers, so any new constant
     * needs a matching case there.
     */
    private final int value;

    public static ChangeQuickRedirect changeQuickRedirect;

    ContentType(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }

    /**
     * Return the constant for {@code value} or null.
     */
    public static ContentType forValue(int value) {
        switch (value) {
            case 0:
                return Business;
            case 1:
                return AppEvent;
            case 2:
                return Params;
            case 3:
                return ResponseCode;
            case 4:
                return ResponseMsg;
            default:
                return null;
        }
    }

    private static final class ContentTypeAdapter extends EnumAdapter<ContentType> {
        public static ChangeQuickRedirect changeQuickRedirect;

        ContentTypeAdapter() {
            super(ContentType.class);
        }

        @Override
        public ContentType fromValue(int value) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(value)}, this, changeQuickRedirect, false, "7ea7414fafa703c23119a51e66952a8c");
            if (proxy != null) {
                return (ContentType) proxy.result;
            }
            return forValue(value);
        }
    }
}
