/*
 * Keeps a duplicate-free list of sync listeners for one business id taken from a SyncConfig2,
 * along with a target handle and an optional callback. Listeners enter through addListener or
 * addListeners, which skip nulls and duplicates and notify the callback with the bizId only when
 * something was actually inserted. removeListener drops one entry, and snapshotListeners copies
 * the list so callers can iterate without holding the lock. addListener, removeListener,
 * addListeners and snapshotListeners first ask the patch proxy and return early when it yields a
 * result.
 */
package com.bytedance.sync;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import jaldalix.common.plugin.SyncHandle;
import jaldalix.common.plugin.SyncListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ListenerDispatcher {
    public static ChangeQuickRedirect changeQuickRedirect;
    private final SyncConfig2 config;
    private final SyncHandle target;
    /**
     * Guarded by its own monitor; every read and write in this class synchronizes on this list.
     */
    private final List<SyncListener> listeners;
    private final ListenerCallback callback;

    /**
     * The config's own listener list is not copied here, so listeners arrive only through
     * addListener or addListeners.
     */
    public ListenerDispatcher(SyncConfig2 config, SyncHandle target, ListenerCallback callback) {
        target = (SyncHandle) ZeusTransformUtils.wrapperContextForParams(target, SyncHandle.class,
                "jaldalix.plugin.common");
        callback = (ListenerCallback) ZeusTransformUtils.wrapperContextForParams(callback, ListenerCallback.class,
                "jaldalix.plugin.common");
        this.listeners = new ArrayList<>();
        this.config = config;
        this.target = target;
        this.callback = callback;
    }

    public long getBizId() {
        // Throws NullPointerException if the dispatcher was built with a null config.
        return this.config.bizId;
    }

    public SyncHandle getTarget() {
        return this.target;
    }

    public Object[] snapshotListeners() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                "f0d071a0e7f96d54aae3682531448aba");
        if (result != null) {
            return (Object[]) result.result;
        }
        synchronized (listeners) {
            Object[] current = null;
            // Returns null rather than an empty array when nothing is registered, so callers must
            // check for null.
            if (listeners.size() > 0) {
                current = listeners.toArray();
            }
            return current;
        }
    }

    public void addListener(SyncListener listener) {
        if (PatchProxy.proxy(new Object[]{listener}, this, changeQuickRedirect, false,
                "4e61673ad5be77c750fff5f743dac91f") != null) {
            return;
        }
        listener = (SyncListener) ZeusTransformUtils.wrapperContextForParams(listener, SyncListener.class,
                "jaldalix.plugin.common");
        // A null listener is dropped without reaching addListeners, so the callback is not
        // triggered.
        if (listener == null) {
            return;
        }
        // Routed through addListeners so that duplicate checking and the callback live in one
        // place.
        addListeners(Collections.singletonList(listener));
    }

    public void removeListener(SyncListener listener) {
        if (PatchProxy.proxy(new Object[]{listener}, this, changeQuickRedirect, false,
                "766beed1f736a798fb6890beb610cffb") != null) {
            return;
        }
        listener = (SyncListener) ZeusTransformUtils.wrapperContextForParams(listener, SyncListener.class,
                "jaldalix.plugin.common");
        synchronized (listeners) {
            // Removing an absent listener does nothing, and removals never notify the callback.
            listeners.remove(listener);
        }
    }

    public void addListeners(List<SyncListener> listeners) {
        if (PatchProxy.proxy(new Object[]{listeners}, this, changeQuickRedirect, false,
                "52eb6e4b666d39bceb14e9bc2cbe6852") != null) {
            return;
        }
        listeners = (List<SyncListener>) ZeusTransformUtils.wrapperContextForParams(listeners, List.class,
                "jaldalix.plugin.common");
        boolean changed = false;
        synchronized (this.listeners) {
            // The incoming list is copied before iterating; a null list makes this ArrayList
            // constructor throw NullPointerException.
            List<Object> lis = new ArrayList<>(listeners);
            synchronized (this.listeners) {
                for (Object obj : lis) {
                    SyncListener listener = (SyncListener) ZeusTransformUtils.preCheckCast(obj, SyncListener.class,
                            "jaldalix.plugin.common");
                    if (listener == null) {
                        continue;
                    }
                    // contains compares with equals, so adding [a, a, b] to an empty list stores a
                    // and b once each and sets changed.
                    if (!this.listeners.contains(listener)) {
                        this.listeners.add(listener);
                        changed = true;
                    }
                }
            }
        }
        // Runs after the lock is released and at most once per call, so a batch of three new
        // listeners yields one onListenersAdded(bizId).
        if (changed && callback != null) {
            callback.onListenersAdded(config.bizId);
        }
    }

    public SyncContext getContext() {
        return config.context;
    }

    public static interface ListenerCallback {
        void onListenersAdded(long bizId);
    }
}
