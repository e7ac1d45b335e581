package com.ss.android.ug.bus;

import android.arch.lifecycle.LifecycleOwner;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.volcengine.zeus.transform.ZeusTransformUtils;

/**
 * Posted when subscribe is called off the main thread. Running it calls subscribe again on the
 * main thread, which then takes the direct path.
 */
public final class EventBus$SubscribeTask implements Runnable {
    public static ChangeQuickRedirect changeQuickRedirect;
    final EventBus.EventListener val$listener;
    final LifecycleOwner val$owner;

    EventBus$SubscribeTask(LifecycleOwner lifecycleOwner, EventBus.EventListener eventListener) {
        LifecycleOwner wrapperContextForParams = (LifecycleOwner) ZeusTransformUtils.wrapperContextForParams(lifecycleOwner, LifecycleOwner.class, "jaldalix.plugin.common");
        EventBus.EventListener eventListener2 = (EventBus.EventListener) ZeusTransformUtils.wrapperContextForParams(eventListener, EventBus.EventListener.class, "jaldalix.plugin.common");
        this.val$owner = wrapperContextForParams;
        this.val$listener = eventListener2;
    }

    public void run() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "00d479dc62d4ed108ce4bcb76f18d5b0") != null) {
            return;
        }
        // A null owner means the listener is never removed automatically.
        EventBus.subscribe(this.val$owner, this.val$listener);
    }
}
