/*
 * Routes each published event to the listeners registered for its exact runtime class. All
 * registry changes and all deliveries happen on the main thread. Calls from other threads are
 * reposted through mainHandler and return at once. subscribe reads a listener's event type from
 * its class's first generic interface and adds the listener to that type's concurrent set.
 * unsubscribe, or ON_DESTROY of a given LifecycleOwner, removes it again and drops an emptied set.
 */
package com.ss.android.ug.bus;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.OnLifecycleEvent;
import android.os.Handler;
import android.os.Looper;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.concurrent.ConcurrentHashMap;

public class EventBus {
    /**
     * Handler on the main Looper; calls made from any other thread are forwarded through it.
     */
    private static final Handler mainHandler;
    /**
     * Placeholder value for the listener sets, because ConcurrentHashMap does not accept null
     * values; only the keys matter.
     */
    private static final Object PRESENT;
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Maps each event type to its set of listeners, held as map keys; package-private so
     * LifecycleUnsubscriber can drop an emptied set.
     */
    static final ConcurrentHashMap<Type, ConcurrentHashMap<EventListener, Object>> subscribersByType;

    /**
     * If T is itself generic, such as List<String>, the listener is stored under a
     * ParameterizedType, which publish's lookup by event.getClass() never equals.
     */
    public interface EventListener<T> {
        void onEvent(T t);
    }

    static {
        PRESENT = new Object();
        subscribersByType = new ConcurrentHashMap<>();
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Registers the listener with no lifecycle owner, so it stays until unsubscribe; no event is
     * delivered here.
     */
    public static <EVENT> void post(EventListener<EVENT> listener) {
        if (PatchProxy.proxy(new Object[]{listener}, null, changeQuickRedirect, true, "27cb26727b73330a74116a599750ab79") != null) {
            return;
        }
        subscribe(null, (EventListener) ZeusTransformUtils.wrapperContextForParams(listener, EventListener.class, "jaldalix.plugin.common"));
    }

    /**
     * A null owner keeps the listener until unsubscribe. Subscribing the same listener twice keeps
     * one set entry but, with an owner, adds a second lifecycle observer.
     */
    public static <EVENT> void subscribe(LifecycleOwner lifecycleOwner, EventListener<EVENT> listener) {
        if (PatchProxy.proxy(new Object[]{lifecycleOwner, listener}, null, changeQuickRedirect, true, "28b58a5ac5ce9d28d51372a13de9d8ee") != null) {
            return;
        }
        LifecycleOwner owner = (LifecycleOwner) ZeusTransformUtils.wrapperContextForParams(lifecycleOwner, LifecycleOwner.class, "jaldalix.plugin.common");
        EventListener eventListener = (EventListener) ZeusTransformUtils.wrapperContextForParams(listener, EventListener.class, "jaldalix.plugin.common");
        if (eventListener == null) {
            return;
        }
        // Off the main thread the whole call runs later, so events published before that task runs
        // are missed.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(new SubscribeTask(owner, eventListener));
            return;
        }
        // The event type is the type argument of the listener's first generic interface
        Type type = ((ParameterizedType) ZeusTransformUtils.preCheckCast(eventListener.getClass().getGenericInterfaces()[0], ParameterizedType.class, "jaldalix.plugin.common")).getActualTypeArguments()[0];
        // Example: a class declared as implementing EventListener<String> yields String.class as
        // the key. This get-then-put only runs on the main thread, so two subscribes cannot both
        // create a set for one type.
        ConcurrentHashMap<EventListener, Object> subscribers = (ConcurrentHashMap) ZeusTransformUtils.preCheckCast(subscribersByType.get(type), ConcurrentHashMap.class, "jaldalix.plugin.common");
        if (subscribers == null) {
            subscribers = new ConcurrentHashMap<>();
            subscribersByType.put(type, subscribers);
        }
        subscribers.put(eventListener, PRESENT);
        if (owner != null) {
            // The observer keeps this exact set rather than the type's current entry, which its
            // ON_DESTROY step relies on.
            owner.getLifecycle().addObserver(new LifecycleUnsubscriber(subscribers, eventListener, type));
        }
    }

    /**
     * Finds the type the same way subscribe does; a listener that was never subscribed leaves the
     * registry unchanged.
     */
    public static <EVENT> void unsubscribe(EventListener<EVENT> listener) {
        if (PatchProxy.proxy(new Object[]{listener}, null, changeQuickRedirect, true, "7cb5c55f9dafcef49a0ab17dc34134b3") != null) {
            return;
        }
        EventListener eventListener = (EventListener) ZeusTransformUtils.wrapperContextForParams(listener, EventListener.class, "jaldalix.plugin.common");
        if (eventListener == null) {
            return;
        }
        // Deferred removal: the listener can still receive events delivered before the task runs.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(new UnsubscribeTask(eventListener));
            return;
        }
        Type type = ((ParameterizedType) ZeusTransformUtils.preCheckCast(eventListener.getClass().getGenericInterfaces()[0], ParameterizedType.class, "jaldalix.plugin.common")).getActualTypeArguments()[0];
        ConcurrentHashMap subscribers = (ConcurrentHashMap) ZeusTransformUtils.preCheckCast(subscribersByType.get(type), ConcurrentHashMap.class, "jaldalix.plugin.common");
        if (subscribers != null) {
            subscribers.remove(eventListener);
            if (subscribers.isEmpty()) {
                subscribersByType.remove(type);
            }
        }
    }

    /**
     * On the main thread listeners run before this returns; from another thread it reposts itself
     * and returns first. A null event fails at getClass.
     */
    public static <Event> void publish(final Event event) {
        if (PatchProxy.proxy(new Object[]{event}, null, changeQuickRedirect, true, "be603dbe443a8ffb7bfd189ee89dbaea") != null) {
            return;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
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
        // The lookup uses the exact runtime class, so an Integer event does not reach an
        // EventListener<Number>.
        ConcurrentHashMap subscribers = (ConcurrentHashMap) ZeusTransformUtils.preCheckCast(subscribersByType.get(event.getClass()), ConcurrentHashMap.class, "jaldalix.plugin.common");
        if (subscribers != null) {
            // ConcurrentHashMap key sets iterate without ConcurrentModificationException, so a
            // listener may unsubscribe itself inside onEvent; the order follows the map, not the
            // order of subscription.
            for (Object key : subscribers.keySet()) {
                EventListener eventListener = (EventListener) ZeusTransformUtils.preCheckCast(key, EventListener.class, "jaldalix.plugin.common");
                if (eventListener != null) {
                    eventListener.onEvent(event);
                }
            }
        }
    }

    /**
     * Replays subscribe on the main thread with the arguments captured off it.
     */
    static final class SubscribeTask implements Runnable {
        public static ChangeQuickRedirect changeQuickRedirect;
        final EventBus.EventListener listener;
        final LifecycleOwner owner;

        SubscribeTask(LifecycleOwner lifecycleOwner, EventBus.EventListener eventListener) {
            this.owner = (LifecycleOwner) ZeusTransformUtils.wrapperContextForParams(lifecycleOwner, LifecycleOwner.class, "jaldalix.plugin.common");
            this.listener = (EventBus.EventListener) ZeusTransformUtils.wrapperContextForParams(eventListener, EventBus.EventListener.class, "jaldalix.plugin.common");
        }

        public void run() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "00d479dc62d4ed108ce4bcb76f18d5b0") != null) {
                return;
            }
            EventBus.subscribe(this.owner, this.listener);
        }
    }

    static final class UnsubscribeTask implements Runnable {
        public static ChangeQuickRedirect changeQuickRedirect;
        final EventBus.EventListener listener;

        UnsubscribeTask(EventBus.EventListener eventListener) {
            this.listener = (EventBus.EventListener) ZeusTransformUtils.wrapperContextForParams(eventListener, EventBus.EventListener.class, "jaldalix.plugin.common");
        }

        public void run() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "1cf8704d03aa37af8ef75e04fc3398ac") != null) {
                return;
            }
            EventBus.unsubscribe(this.listener);
        }
    }

    /**
     * Removes one listener when its owner reaches ON_DESTROY, working on the set captured at
     * subscribe time.
     */
    static final class LifecycleUnsubscriber implements LifecycleObserver {
        public static ChangeQuickRedirect changeQuickRedirect;
        final ConcurrentHashMap subscribers;
        final Type type;
        final EventBus.EventListener listener;

        LifecycleUnsubscriber(ConcurrentHashMap concurrentHashMap, EventBus.EventListener eventListener, Type type) {
            this.listener = (EventBus.EventListener) ZeusTransformUtils.wrapperContextForParams(eventListener, EventBus.EventListener.class, "jaldalix.plugin.common");
            this.type = (Type) ZeusTransformUtils.wrapperContextForParams(type, Type.class, "jaldalix.plugin.common");
            this.subscribers = concurrentHashMap;
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        void onDestroy() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "39e275a56ce1d5a46b699c5329e6e6c5") != null) {
                return;
            }
            // If unsubscribe already removed the listener, this removal changes nothing.
            this.subscribers.remove(this.listener);
            // Drops the type's entry once its last listener is gone, as unsubscribe does, but only while
            // the entry is still that set: after a manual unsubscribe emptied it, a later subscribe may
            // have put a new set for the type.
            if (this.subscribers.isEmpty()) {
                EventBus.subscribersByType.remove(this.type, this.subscribers);
            }
        }
    }
}
