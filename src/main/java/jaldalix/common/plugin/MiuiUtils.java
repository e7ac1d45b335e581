/*
 * Reports whether the device runs MIUI with a version name whose number is 12 or higher, reading
 * that name from a system property through one shared SystemPropertiesCompat instance.
 */
package jaldalix.common.plugin;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.ss.android.common.util.ToolUtils;

public class MiuiUtils {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final SystemPropertiesCompat propertyReader = new SystemPropertiesCompat();
    public static final String MIUI_VERSION_PROPERTY = "ro.miui.ui.version.name";
    
    /**
     * 是否Miu V12及以上版本
     * @return boolean
     */
    public static boolean isMiuiVersionAtLeast12() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{}, null, changeQuickRedirect, true, "752f97b6dd3a0b34d4842a99f495aba7");
        if (proxy != null) {
            return (Boolean) proxy.result;
        }
        if (!ToolUtils.isMiui()) {
            return false;
        }
        String miuiVersion = getSystemProperty(MIUI_VERSION_PROPERTY);
        try {
            // The name is expected to be one letter followed by digits, e.g. "V12" gives 12 and
            // returns true, while "V11" gives 11 and returns false; a null, empty or non-numeric
            // value throws here and is turned into false.
            return Integer.parseInt(miuiVersion.substring(1)) >= 12;
        } catch (Exception e) {
            return false;
        }
    }
    
    private static String getSystemProperty(String key) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{key}, null, changeQuickRedirect, true, "221ba101b990a710e1f373e3281bf982");
        if (proxy != null) {
            return (String) proxy.result;
        }
        return propertyReader.get(key);
    }
}
