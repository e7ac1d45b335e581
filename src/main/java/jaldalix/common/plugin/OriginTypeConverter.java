/*
 * Converts OriginType to and from its stored integer. Each method first asks PatchProxy and
 * returns its result when that is non-null. Otherwise an integer that forValue does not recognise
 * reads as ORIGIN, and a null type is stored as ORIGIN's value, so both unknown and missing input
 * fall back to ORIGIN.
 */
package jaldalix.common.plugin;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class OriginTypeConverter {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static OriginType toOriginType(int value) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(value)}, null, changeQuickRedirect, true, "76e33f7ec228fc09407b6ffdd23f3ba8");
        if (result != null) {
            return (OriginType) result.result;
        }
        OriginType type = OriginType.forValue(value);
        return type != null ? type : OriginType.ORIGIN;
    }

    public static int toValue(OriginType type) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{type}, null, changeQuickRedirect, true, "c9eaa082ba89e3b5745e9bba9c72032a");
        if (result != null) {
            return (Integer) result.result;
        }
        if (type == null) {
            return OriginType.ORIGIN.getValue();
        }
        return type.getValue();
    }
}
