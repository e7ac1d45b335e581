// Stand-in for the host SDK's service registry: keeps the services the host registers and runs the
// lifecycle of those that are lifecycle services.
package com.bytedance.ttgame.tob.framework.service.common;

import android.content.Context;

import com.bytedance.ttgame.tob.common.host.base.api.service.AbsLifecycleService;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class ServiceManager {
    private static final Map<Class<?>, Object> services = new ConcurrentHashMap<>();

    private ServiceManager() {
    }

    public static <T> void registerService(Class<T> type, T service) {
        services.put(type, service);
    }

    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> type) {
        return (T) services.get(type);
    }

    /** Runs the named lifecycle step once on each registered lifecycle service; "init" is onInit. */
    public static void dispatchLifecycle(Context context, String name) {
        Set<Object> done = Collections.newSetFromMap(new IdentityHashMap<>());
        for (Object service : services.values()) {
            if (service instanceof AbsLifecycleService && done.add(service) && "init".equals(name)) {
                ((AbsLifecycleService) service).onInit(context);
            }
        }
    }
}
