/*
 * Holds one BusService per class key in a static ConcurrentHashMap, so callers can look services
 * up by interface: register stores or replaces, unregister removes, get reads.
 */
package com.ss.android.ug.bus;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ServiceRegistry {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static Map<Class, BusService> serviceMap = new ConcurrentHashMap<>();

    /**
     * A later register for the same class replaces the earlier service; nothing is stored when the
     * wrapped service is null. The class key is not checked against the service's actual type.
     */
    public static <T extends BusService> void register(Class<T> clazz, BusService service) {
        if (PatchProxy.proxy(new Object[]{clazz, service}, null, changeQuickRedirect, true, "4697def7bd57bcdf36bdd29a86b9f024") != null) {
            return;
        }
        BusService wrapped = (BusService) ZeusTransformUtils.wrapperContextForParams(service, BusService.class, "jaldalix.plugin.common");
        if (wrapped != null) {
            serviceMap.put(clazz, wrapped);
        }
    }

    public static <T extends BusService> void unregister(Class<T> clazz) {
        if (PatchProxy.proxy(new Object[]{clazz}, null, changeQuickRedirect, true, "5470bd7af5c01e0471463ab2b7a1047e") != null) {
            return;
        }
        serviceMap.remove(clazz);
    }

    /**
     * Returns null when nothing is registered for the class; a service of another type only fails
     * at the caller's use of the unchecked cast.
     */
    public static <T extends BusService> T get(Class<T> clazz) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{clazz}, null, changeQuickRedirect, true, "eaac6b988e5045a3442b2f3fff2bc412");
        if (proxy != null) {
            return (T) proxy.result;
        }
        return (T) ZeusTransformUtils.preCheckCast(serviceMap.get(clazz), BusService.class, "jaldalix.plugin.common");
    }
}
