// Stand-in for the Robust hot-patch SDK. No patch is ever loaded, so proxy returns null and every
// method body runs as written.
package com.meituan.robust;

public final class PatchProxy {
    private PatchProxy() {
    }

    public static PatchProxyResult proxy(Object[] args, Object target, ChangeQuickRedirect redirect, boolean isStatic, String methodId) {
        return null;
    }
}
