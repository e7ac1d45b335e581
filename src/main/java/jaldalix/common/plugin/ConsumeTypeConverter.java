/*
 * Converts ConsumeType to and from the integer in the consume_type column; each method returns
 * PatchProxy's result instead when it is non-null. The two directions default differently: an
 * unrecognised integer reads as Increment, while a null type writes OneByOne's value.
 */
package jaldalix.common.plugin;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class ConsumeTypeConverter {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static ConsumeType toConsumeType(int value) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(value)}, null, changeQuickRedirect, true, "833a9211592c81411a81ea6e97b323d3");
        if (result != null) {
            return (ConsumeType) result.result;
        }
        ConsumeType type = ConsumeType.fromValue(value);
        return type != null ? type : ConsumeType.Increment;

    }

    /**
     * A null type, which an optional consume type leaves, stores as OneByOne, its default.
     */
    public static int toValue(ConsumeType type) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{type}, null, changeQuickRedirect, true, "3e71bb8cb6469ef6afdcf81df5a6f4a2");
        if (result != null) {
            return (Integer) result.result;
        }
        return type == null ? ConsumeType.OneByOne.getValue() : type.getValue();
    }
}
