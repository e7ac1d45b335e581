/*
 * Holds a business id, ConsumeType and Bucket in public fields. toString first asks PatchProxy and
 * returns any non-null result as-is; otherwise it builds "Business{id=..., consumeType=...,
 * bucket=...}".
 */
package jaldalix.common.plugin;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class Business {
    public static ChangeQuickRedirect changeQuickRedirect;
    public ConsumeType consumeType;
    public Bucket bucket;
    public int id;

    @Override
    public String toString() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                "f337b032a46766dcdbc1e73aeece55bd");
        if (proxy != null) {
            return (String) proxy.result;
        }
        return "Business{id=" + id + ", consumeType=" + consumeType + ", bucket=" + bucket + "}";
    }
}
