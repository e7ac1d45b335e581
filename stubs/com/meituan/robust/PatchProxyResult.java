// Stand-in for the Robust hot-patch SDK: what a patched method returns.
package com.meituan.robust;

public class PatchProxyResult {
    public Object result;
}
