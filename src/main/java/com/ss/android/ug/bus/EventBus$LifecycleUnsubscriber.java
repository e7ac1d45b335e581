package com.ss.android.ug.bus;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.lang.reflect.Type;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Lifecycle observer that removes the listener when its owner is destroyed, so listeners bound to
 * an owner need no explicit unsubscribe.
 */
public final class EventBus$LifecycleUnsubscriber implements LifecycleObserver {
    public static ChangeQuickRedirect changeQuickRedirect;
    final ConcurrentHashMap val$subscribers;
    final Type val$type;
    final EventBus.EventListener val$listener;

    EventBus$LifecycleUnsubscriber(ConcurrentHashMap concurrentHashMap, EventBus.EventListener eventListener, Type type) {
        this.val$listener = (EventBus.EventListener) ZeusTransformUtils.wrapperContextForParams(eventListener, EventBus.EventListener.class, "jaldalix.plugin.common");
        this.val$type = (Type) ZeusTransformUtils.wrapperContextForParams(type, Type.class, "jaldalix.plugin.common");
        this.val$subscribers = concurrentHashMap;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "39e275a56ce1d5a46b699c5329e6e6c5") != null) {
            return;
        }
        // Removes from the set captured at subscribe time, not from a fresh lookup by type.
        this.val$subscribers.remove(this.val$listener);
        // Drops the type's entry once its last listener is gone, as unsubscribe does, but only while
        // the entry is still that set: after a manual unsubscribe emptied it, a later subscribe may
        // have put a new set for the type.
        if (this.val$subscribers.isEmpty()) {
            EventBus.subscribersByType.remove(this.val$type, this.val$subscribers);
        }
    }
}
