/*
 * Compares two ids as strings, except that null, empty and "0" all count as the same unset id.
 */
package jaldalix.common.plugin;

import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class SyncIdUtils {
   public static ChangeQuickRedirect changeQuickRedirect;

   /**
    * An exact string match returns true at once. Otherwise both ids must be unset. Examples:
    * (null, "0") gives true, ("0", "12") gives false, and ("12", "12") gives true.
    */
   public static boolean isSameId(String first, String second) {
      PatchProxyResult result = PatchProxy.proxy(new Object[]{first, second}, null, changeQuickRedirect, true, "5d4b7199ed4899a38344e5f8fca0c18b");
      if (result != null) {
         return (Boolean)result.result;
      } else if (TextUtils.equals(first, second)) {
         return true;
      } else {
         return isEmptyId(first) && isEmptyId(second);
      }
   }

   // null, empty and "0" all mean that no id is set
   private static boolean isEmptyId(String id) {
      PatchProxyResult result = PatchProxy.proxy(new Object[]{id}, null, changeQuickRedirect, true, "c37e013143676136ba83120d66423c10");
      if (result != null) {
         return (Boolean)result.result;
      } else {
         return TextUtils.isEmpty(id) || TextUtils.equals(id, "0");
      }
   }
}
