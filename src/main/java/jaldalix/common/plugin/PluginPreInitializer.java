/*
 * Reads the SIM country code from the activity's TelephonyManager and hands it to
 * CommonParamsHelper as the carrier region.
 */
package jaldalix.common.plugin;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * Channel pre-init: the carrier region that the common params report, from the SIM.
 */
public class PluginPreInitializer {
    public static void init(Activity activity) {
        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        // With no telephony service or no SIM country, the carrier region is left as it was.
        if (tm != null && tm.getSimCountryIso() != null) {
            CommonParamsHelper.setCarrierRegion(tm.getSimCountryIso());
        }
    }
}
