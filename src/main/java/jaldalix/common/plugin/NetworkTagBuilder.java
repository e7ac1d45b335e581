/*
 * Builds a network tag pair through BDNetworkTagManager, marking the tag as active (tag type 1) or
 * not (tag type 0). It returns null when the manager class cannot be found or building fails.
 */
package jaldalix.common.plugin;

import android.util.Pair;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.ss.android.ugc.quota.BDNetworkTagContextProviderAdapter;
import com.ss.android.ugc.quota.BDNetworkTagManager;
import com.volcengine.zeus.transform.ZeusTransformUtils;

public class NetworkTagBuilder {
   public static ChangeQuickRedirect changeQuickRedirect;

   public static Pair<String, String> buildNetworkTag(final boolean active) {
      // The boolean reaches the patch hook as byte 1 or 0. A non-null hook result replaces the
      // whole method.
      PatchProxyResult result = PatchProxy.proxy(new Object[]{active ? (byte)1 : 0}, null, changeQuickRedirect, true, "539885782870750c9812fcced16a33ef");
      if (result != null) {
         return (Pair)result.result;
      } else {
         try {
            // the tag library is optional at runtime
            Class managerClass = ZeusTransformUtils.forName("com.ss.android.ugc.quota.BDNetworkTagManager", "jaldalix.plugin.common");
            if (managerClass == null) {
               return null;
            } else {
               BDNetworkTagContextProviderAdapter provider = new BDNetworkTagContextProviderAdapter() {
                  public static ChangeQuickRedirect changeQuickRedirect;

                  public int getTagType() {
                     return active ? 1 : 0;
                  }
               };
               return BDNetworkTagManager.getInstance().buildBDNetworkTag(provider);
            }
         } catch (Throwable e) {
            e.printStackTrace();
            return null;
         }
      }
   }
}
