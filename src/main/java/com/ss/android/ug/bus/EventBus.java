package com.ss.android.ug.bus;

import android.arch.lifecycle.LifecycleOwner;
import android.os.Handler;
import android.os.Looper;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Type-keyed event bus. Subscribe, unsubscribe and publish re-post themselves to the main looper
 * when called off it, so their map updates and deliveries run on the main thread.
 */
public class EventBus {
    private static final Handler mainHandler;
    private static final Object PRESENT;
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Maps an event type to its listeners; each inner map is used as a concurrent set, with
     * PRESENT as the value.
     */
    static final ConcurrentHashMap<Type, ConcurrentHashMap<EventListener, Object>> subscribersByType;

    public interface EventListener<T> {
        void onEvent(T t);
    }

    static {
        PRESENT = new Object();
        subscribersByType = new ConcurrentHashMap<>();
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public static <EVENT> void post(EventListener<EVENT> eventEventListener) {
        if (PatchProxy.proxy(new Object[]{eventEventListener}, null, changeQuickRedirect, true, "27cb26727b73330a74116a599750ab79") != null) {
            return;
        }
        subscribe(null, (EventListener) ZeusTransformUtils.wrapperContextForParams(eventEventListener, EventListener.class, "jaldalix.plugin.common"));
    }

    public static <EVENT> void subscribe(LifecycleOwner lifecycleOwner, EventListener<EVENT> eventEventListener) {
        // When a patch handles the call, the rest of the body is skipped.
        if (PatchProxy.proxy(new Object[]{lifecycleOwner, eventEventListener}, null, changeQuickRedirect, true, "28b58a5ac5ce9d28d51372a13de9d8ee") != null) {
            return;
        }
        LifecycleOwner wrapperContextForParams = (LifecycleOwner) ZeusTransformUtils.wrapperContextForParams(lifecycleOwner, LifecycleOwner.class, "jaldalix.plugin.common");
        EventListener eventListener = (EventListener) ZeusTransformUtils.wrapperContextForParams(eventEventListener, EventListener.class, "jaldalix.plugin.common");
        if (eventListener == null) {
            return;
        }
        // Off the main thread this returns at once, and the listener is added only when the posted
        // task runs; events published on the main thread before then do not reach it.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(new EventBus$SubscribeTask(wrapperContextForParams, eventListener));
            return;
        }
        // The event type is the type argument of the listener's first generic interface
        Type type = ((ParameterizedType) ZeusTransformUtils.preCheckCast(eventListener.getClass().getGenericInterfaces()[0], ParameterizedType.class, "jaldalix.plugin.common")).getActualTypeArguments()[0];
        ConcurrentHashMap<EventListener, Object> concurrentHashMap = subscribersByType.get(type);
        ConcurrentHashMap<EventListener, Object> concurrentHashMap2 = (ConcurrentHashMap) ZeusTransformUtils.preCheckCast(concurrentHashMap, ConcurrentHashMap.class, "jaldalix.plugin.common");
        // The first subscriber for a type creates its set; the get-then-put relies on running on
        // the main thread.
        if (concurrentHashMap2 == null) {
            concurrentHashMap2 = new ConcurrentHashMap<>();
            subscribersByType.put(type, concurrentHashMap2);
        }
        // Subscribing the same listener twice keeps one entry, so it is called once per event.
        concurrentHashMap2.put(eventListener, PRESENT);
        // Without an owner, the listener stays until unsubscribe is called.
        if (wrapperContextForParams != null) {
            wrapperContextForParams.getLifecycle().addObserver(new EventBus$LifecycleUnsubscriber(concurrentHashMap2, eventListener, type));
        }
    }

    public static <EVENT> void unsubscribe(EventListener<EVENT> eventEventListener) {
        if (PatchProxy.proxy(new Object[]{eventEventListener}, null, changeQuickRedirect, true, "7cb5c55f9dafcef49a0ab17dc34134b3") != null) {
            return;
        }
        EventListener eventListener = (EventListener) ZeusTransformUtils.wrapperContextForParams(eventEventListener, EventListener.class, "jaldalix.plugin.common");
        if (eventListener == null) {
            return;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(new EventBus$UnsubscribeTask(eventListener));
            return;
        }
        // Derived the same way as in subscribe, so the listener is found under the same key.
        Type type = ((ParameterizedType) ZeusTransformUtils.preCheckCast(eventListener.getClass().getGenericInterfaces()[0], ParameterizedType.class, "jaldalix.plugin.common")).getActualTypeArguments()[0];
        ConcurrentHashMap<EventListener, Object> concurrentHashMap = subscribersByType.get(type);
        ConcurrentHashMap concurrentHashMap2 = (ConcurrentHashMap) ZeusTransformUtils.preCheckCast(concurrentHashMap, ConcurrentHashMap.class, "jaldalix.plugin.common");
        if (concurrentHashMap2 != null) {
            concurrentHashMap2.remove(eventListener);
            // Empty sets are dropped so the outer map keeps no types without listeners.
            if (concurrentHashMap2.isEmpty()) {
                subscribersByType.remove(type);
            }
        }
    }

    public static <Event> void publish(final Event event) {
        if (PatchProxy.proxy(new Object[]{event}, null, changeQuickRedirect, true, "be603dbe443a8ffb7bfd189ee89dbaea") != null) {
            return;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // Delivery is deferred to the main thread; the caller returns before any listener
            // runs.
            mainHandler.post(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "0c80b85f9a12fa18ef86c0799acc3d9c") != null) {
                        return;
                    }
                    publish(event);
                }
            });
            return;
        }
        // Lookup uses the event's exact runtime class, so listeners declared for a supertype or
        // interface of it are not called.
        ConcurrentHashMap<EventListener, Object> concurrentHashMap = subscribersByType.get(event.getClass());
        ConcurrentHashMap concurrentHashMap2 = (ConcurrentHashMap) ZeusTransformUtils.preCheckCast(concurrentHashMap, ConcurrentHashMap.class, "jaldalix.plugin.common");
        if (concurrentHashMap2 != null) {
            // The key-set iterator is weakly consistent, so listeners may unsubscribe during
            // delivery without a ConcurrentModificationException.
            for (Object eventListener : concurrentHashMap2.keySet()) {
                EventListener eventListener2 = (EventListener) ZeusTransformUtils.preCheckCast(eventListener, EventListener.class, "jaldalix.plugin.common");
                if (eventListener2 != null) {
                    eventListener2.onEvent(event);
                }
            }
        }
    }
}
