/*
 * Keeps one ListenerDispatcher per business id, so repeated registrations for the same id share a
 * single SyncHandle and add their listeners to it. Lookups, snapshots and removals go straight to
 * the ConcurrentHashMap. acquireSession runs under the object lock, so two concurrent calls cannot
 * both find no entry and each create a handle for one id.
 */
package com.bytedance.sync;

import android.os.Handler;
import android.os.Message;

import com.volcengine.zeus.transform.ZeusTransformUtils;

import jaldalix.common.plugin.SyncHandle;
import jaldalix.common.plugin.SyncHandleFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SessionRegistry implements Handler.Callback {
    private final ListenerDispatcher.ListenerCallback listenerCallback;
    private final SyncHandleFactory handleFactory;
    private final Map<Long, ListenerDispatcher> sessionMap;

    public SessionRegistry(ListenerDispatcher.ListenerCallback callback, SyncHandleFactory factory) {
        callback = (ListenerDispatcher.ListenerCallback) ZeusTransformUtils.wrapperContextForParams(callback, ListenerDispatcher.ListenerCallback.class, "jaldalix.plugin.common");
        factory = (SyncHandleFactory) ZeusTransformUtils.wrapperContextForParams(factory, SyncHandleFactory.class, "jaldalix.plugin.common");
        this.sessionMap = new ConcurrentHashMap<>();
        this.listenerCallback = callback;
        this.handleFactory = factory;
    }

    /**
     * Example: a first call with bizId 7 builds a handle through the factory and stores its
     * dispatcher. A second call with bizId 7 only adds its listeners and returns the stored
     * dispatcher's target instead of a new handle.
     */
    public SyncHandle acquireSession(SyncConfig2 syncConfig2) {
        synchronized (this) {
            ListenerDispatcher existing = (ListenerDispatcher) ZeusTransformUtils.preCheckCast(this.sessionMap.get(Long.valueOf(syncConfig2.bizId)), ListenerDispatcher.class, "jaldalix.plugin.common");
            if (existing != null) {
                existing.addListeners(syncConfig2.listeners);
                return ((ListenerDispatcher) ZeusTransformUtils.preCheckCast(this.sessionMap.get(Long.valueOf(syncConfig2.bizId)), ListenerDispatcher.class, "jaldalix.plugin.common")).getTarget();
            }
            SyncHandle handle = this.handleFactory.create(syncConfig2.bizId);

            ListenerDispatcher dispatcher = new ListenerDispatcher(syncConfig2, handle, this.listenerCallback);
            dispatcher.addListeners(syncConfig2.listeners);
            this.sessionMap.put(Long.valueOf(syncConfig2.bizId), dispatcher);

            return handle;
        }
    }

    /**
     * Only the map entry is dropped; nothing here releases the dispatcher or its handle.
     */
    void remove(long bizId) {
        this.sessionMap.remove(Long.valueOf(bizId));
    }

    public ListenerDispatcher getSession(long bizId) {
        return (ListenerDispatcher) ZeusTransformUtils.preCheckCast(this.sessionMap.get(Long.valueOf(bizId)), ListenerDispatcher.class, "jaldalix.plugin.common");
    }

    /**
     * Copies the values, so callers can iterate while sessions are being added or removed.
     */
    public Collection<ListenerDispatcher> getAllSessions() {
        return new ArrayList<>(this.sessionMap.values());
    }

    /**
     * Returns false for every message, leaving all handling to the Handler itself.
     */
    @Override
    public boolean handleMessage(Message message) {
        return false;
    }
}
