package com.ss.android.ug.bus;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.volcengine.zeus.transform.ZeusTransformUtils;

/**
 * Posted when unsubscribe is called off the main thread. It calls unsubscribe again on the main
 * thread, after tasks posted earlier.
 */
public final class EventBus$UnsubscribeTask implements Runnable {
    public static ChangeQuickRedirect changeQuickRedirect;
    final EventBus.EventListener val$listener;

    EventBus$UnsubscribeTask(EventBus.EventListener eventListener) {
        this.val$listener = (EventBus.EventListener) ZeusTransformUtils.wrapperContextForParams(eventListener, EventBus.EventListener.class, "jaldalix.plugin.common");
    }

    public void run() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "1cf8704d03aa37af8ef75e04fc3398ac") != null) {
            return;
        }
        EventBus.unsubscribe(this.val$listener);
    }
}
