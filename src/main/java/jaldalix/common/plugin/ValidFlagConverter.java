/*
 * Converts ValidFlag to and from its stored integer, with the PatchProxy check first in each
 * method. An integer that ValidFlag.forValue does not recognise reads as InValid, and a null flag
 * is stored as InValid's value, so missing or unknown input maps to InValid rather than to a valid
 * state.
 */
package jaldalix.common.plugin;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class ValidFlagConverter {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static ValidFlag toValidState(int value) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(value)}, null, changeQuickRedirect, true, "c83eb07308fcf6da0dc34cfc6a636e77");
        if (result != null) {
            return (ValidFlag) result.result;
        }
        ValidFlag type = ValidFlag.forValue(value);
        return type != null ? type : ValidFlag.InValid;
    }

    public static int toValue(ValidFlag type) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{type}, null, changeQuickRedirect, true, "8f3591b621dfe0066d6e80cccc2a3af0");
        if (result != null) {
            return (Integer) result.result;
        }

        if (type == null) {
            return ValidFlag.InValid.getValue();
        }
        return type.getValue();
    }
}
