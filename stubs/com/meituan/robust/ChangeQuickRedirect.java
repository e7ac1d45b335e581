// Stand-in for the Robust hot-patch SDK: the redirect a loaded patch would install. No patch is loaded here.
package com.meituan.robust;

public interface ChangeQuickRedirect {
}
