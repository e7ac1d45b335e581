/*
 * Lazily builds one value per instance through the subclass's create, using double-checked locking
 * on a volatile field so concurrent get calls share the first stored result.
 */
package com.bytedance.sync;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public abstract class LazyValue<T> {
    public static ChangeQuickRedirect changeQuickRedirect;

    private volatile T value;

    public abstract T create(Object... args);

    // Creates the value once, with the arguments of the first call.
    public final T get(Object... args) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{args}, this, changeQuickRedirect, false,
                "c4cae0ec4a69dd79801cbac88085b62c");
        if (proxyResult != null) {
            return (T) proxyResult.result;
        }
        T result = this.value;
        if (result == null) {
            synchronized (this) {
                // Re-read under the lock because another thread may have stored a value between
                // the unlocked check and entering the monitor; a null from create leaves the field
                // empty, so later calls invoke create again.
                result = this.value;
                if (result == null) {
                    value = create(args);
                    result = this.value;
                }
            }
        }
        return result;
    }
}
