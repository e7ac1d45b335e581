/*
 * Reads Android system properties as strings, ints, longs and booleans. Each getter first calls
 * SystemProperties directly; if that throws anything, it prints the trace and calls the same-named
 * method by reflection on an android.os.SystemProperties instance that getPropertiesService
 * creates once and caches. If the reflective path also fails, the result is an empty string or the
 * caller's default, except that an IllegalArgumentException from that path is rethrown to the
 * caller.
 */
package jaldalix.common.plugin;

import android.os.SystemProperties;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.volcengine.zeus.transform.ZeusTransformUtils;

public class SystemPropertiesCompat {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Stays null while creation has not succeeded, so each later fallback attempts creation again.
     */
    private Object propertiesService;

    SystemPropertiesCompat() {
    }

    public String get(String key) {
        String val;
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{key}, this, changeQuickRedirect, false, "bf6e19f6e3cc603ea494d461f0c6fbe5");
        if (proxy != null) {
            return (String) proxy.result;
        }
        try {
            return SystemProperties.get(key);
        } catch (Throwable t) {
            t.printStackTrace();
            try {
                Object ps = getPropertiesService();
                // If getPropertiesService returned null, ps.getClass() throws a
                // NullPointerException, which the second catch turns into an empty string.
                val = (String) ZeusTransformUtils.preCheckCast(ps.getClass().getMethod("get", String.class).invoke(ps, key), String.class, "jaldalix.plugin.common");
            } catch (IllegalArgumentException e) {
                // Method.invoke throws IllegalArgumentException for argument mismatches, and that
                // exception propagates instead of becoming the fallback value.
                throw e;
            } catch (Throwable th) {
                val = "";
            }
            return val;
        }
    }

    public String get(String key, String def) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{key, def}, this, changeQuickRedirect, false, "7b0d9fc4ea145658afbfca236f81d7cc");
        if (proxy != null) {
            return (String) proxy.result;
        }
        try {
            return SystemProperties.get(key, def);
        } catch (Throwable t) {
            t.printStackTrace();
            try {
                Object ps = getPropertiesService();
                // The reflective result overwrites def; if the lookup fails before the assignment,
                // def still holds the caller's default and that is returned.
                def = (String) ZeusTransformUtils.preCheckCast(ps.getClass().getMethod("get", String.class, String.class).invoke(ps, key, def), String.class, "jaldalix.plugin.common");
            } catch (IllegalArgumentException e) {
                throw e;
            } catch (Throwable th) {
            }
            return def;
        }
    }

    public Integer getInt(String key, int def) {
        Integer ret;
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{key, new Integer(def)}, this, changeQuickRedirect, false, "95025250e26efb094d38af888b907791");
        if (proxy != null) {
            return (Integer) proxy.result;
        }
        try {
            return SystemProperties.getInt(key, def);
        } catch (Throwable t) {
            t.printStackTrace();
            // The boxed default is kept so any reflective failure returns it, e.g. getInt(key, 5)
            // returns 5 when both paths fail.
            Integer ret2 = Integer.valueOf(def);
            try {
                Object ps = getPropertiesService();
                // Integer.TYPE selects the getInt(String, int) overload; the default is boxed for
                // invoke and unboxed by reflection.
                ret = (Integer) ZeusTransformUtils.preCheckCast(ps.getClass().getMethod("getInt", String.class, Integer.TYPE).invoke(ps, key, Integer.valueOf(def)), Integer.class, "jaldalix.plugin.common");
            } catch (IllegalArgumentException e) {
                throw e;
            } catch (Throwable th) {
                ret = ret2;
            }
            return ret;
        }
    }

    public Long getLong(String key, long def) {
        Long ret;
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{key, new Long(def)}, this, changeQuickRedirect, false, "aba3b831287e517ba405163b59cbe0d1");
        if (proxy != null) {
            return (Long) proxy.result;
        }
        try {
            return SystemProperties.getLong(key, def);
        } catch (Throwable t) {
            t.printStackTrace();
            Long ret2 = Long.valueOf(def);
            try {
                Object ps = getPropertiesService();
                ret = (Long) ZeusTransformUtils.preCheckCast(ps.getClass().getMethod("getLong", String.class, Long.TYPE).invoke(ps, key, Long.valueOf(def)), Long.class, "jaldalix.plugin.common");
            } catch (IllegalArgumentException e) {
                throw e;
            } catch (Throwable th) {
                ret = ret2;
            }
            return ret;
        }
    }

    public Boolean getBoolean(String key, boolean def) {
        Boolean ret;
        // The boolean default is passed to the proxy as a Byte holding 1 for true and 0 for false.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{key, new Byte(def ? (byte) 1 : 0)}, this, changeQuickRedirect, false, "be02130ea5ce55f91a7af8002da6e49e");
        if (proxy != null) {
            return (Boolean) proxy.result;
        }
        try {
            return SystemProperties.getBoolean(key, def);
        } catch (Throwable t) {
            t.printStackTrace();
            Boolean ret2 = Boolean.valueOf(def);
            try {
                Object ps = getPropertiesService();
                ret = (Boolean) ZeusTransformUtils.preCheckCast(ps.getClass().getMethod("getBoolean", String.class, Boolean.TYPE).invoke(ps, key, Boolean.valueOf(def)), Boolean.class, "jaldalix.plugin.common");
            } catch (IllegalArgumentException e) {
                throw e;
            } catch (Throwable th) {
                ret = ret2;
            }
            return ret;
        }
    }

    private Object getPropertiesService() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "68c2ae8155760f4b488554b3f83c2021");
        if (proxy != null) {
            return proxy.result;
        }
        // Creation happens under the class-wide lock, and the null check is repeated inside so a
        // thread that waited for the lock does not create a second instance.
        if (this.propertiesService == null) {
            synchronized (SystemPropertiesCompat.class) {
                if (this.propertiesService == null) {
                    try {
                        this.propertiesService = ZeusTransformUtils.forName("android.os.SystemProperties", "jaldalix.plugin.common").newInstance();
                    } catch (Throwable t) {
                        // A failed creation leaves the field null, so this call returns null and
                        // the next call tries again.
                        t.printStackTrace();
                    }
                }
            }
        }
        return this.propertiesService;
    }
}
