/*
 * Sets up the sync SDK once per process and serves as its host. init reads the app id and sync
 * URLs from the core data service, builds a SyncConfig that points back at this object for host
 * callbacks and as channel client, and starts the service with the AppLog device id. login stores
 * the access token, open id and uid, then fires a ReadyEvent to every subscriber; logout clears
 * them. The stored token and open id feed getCommonParams. registerSyncDataListener wraps each
 * game listener in an SDK listener and keeps its handle so it can be removed later.
 */
package com.bytedance.ttgame.tob.common.plugin.base.impl.sync;

import android.content.Context;

import com.bytedance.applog.AppLog;
import com.bytedance.sync.ChannelClient;
import com.bytedance.sync.SyncConfig;
import com.bytedance.sync.SyncConfig2;
import com.bytedance.sync.SyncCore;
import com.bytedance.sync.SyncServiceImpl;
import com.bytedance.ttgame.tob.common.host.base.api.core.ICoreDataService;
import com.bytedance.ttgame.tob.common.host.framework.lifecycle.AppLifecycleManager;
import com.bytedance.ttgame.tob.common.plugin.api.sync.ITokenExpiredListener;
import com.bytedance.ttgame.tob.common.plugin.api.sync.SyncDataListener;
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager;
import com.ss.android.ug.bus.EventBus;

import jaldalix.common.plugin.PauseEvent;
import jaldalix.common.plugin.ReadyEvent;
import jaldalix.common.plugin.ResumeEvent;
import jaldalix.common.plugin.SyncHandle;
import jaldalix.common.plugin.SyncHost;
import jaldalix.common.plugin.SyncListener;
import jaldalix.common.plugin.WsConnectionMonitor;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The game's side of the sync SDK: starts it, keeps the logged-in user, and maps message types
 * (business ids) to the game's data listeners. It is also the SDK's host bridge (user id, ready,
 * resume and pause events, expired token) and its source of common parameters.
 */
public final class SyncManager implements SyncHost, ChannelClient {
    /**
     * The service id of sync frames on the WebSocket channel.
     */
    static final int SYNC_SERVICE_ID = 20032;
    /**
     * Eager singleton, so every caller shares one uid, one token and one listener map.
     */
    private static final SyncManager INSTANCE = new SyncManager();

    /**
     * Holds the listeners the SDK added through subscribeReady. Copy-on-write, so login iterates a
     * snapshot while another thread subscribes.
     */
    private final List<EventBus.EventListener> readyListeners = new CopyOnWriteArrayList<>();
    /**
     * The key is the list [msgType, listener], compared element by element, so unregistering needs
     * the same type and an equal listener. The value is [SyncHandle, SyncListener adapter], the
     * pair that removeListener needs.
     */
    private final Map<List<Object>, Object[]> registrations = new ConcurrentHashMap<>();
    /**
     * These fields are written by login and logout and read from SDK threads through getUid and
     * getCommonParams, so they are volatile.
     */
    private volatile String uid;
    private volatile String accessToken;
    private volatile String openId;
    private volatile ITokenExpiredListener tokenExpiredListener;
    /**
     * Non-null once init has completed; only read and written under init's lock.
     */
    private SyncServiceImpl service;

    public static SyncManager getInstance() {
        return INSTANCE;
    }

    /**
     * Runs once: later calls return at the null check under the lock. appId must parse as a
     * decimal int, or NumberFormatException propagates; service is then still null, so a later
     * call tries again.
     */
    public synchronized void init(Context context) {
        if (service != null) {
            return;
        }
        ICoreDataService.Config hostConfig = ServiceManager.getService(ICoreDataService.class).getConfig();
        SyncConfig config = new SyncConfig();
        config.channelId = Integer.parseInt(hostConfig.appId);
        config.wsUrls = Collections.singletonList(hostConfig.syncWsUrl);
        config.httpUrl = hostConfig.syncHttpUrl;
        config.serviceId = SYNC_SERVICE_ID;
        config.host = this;
        config.channelClient = this;
        config.connectionMonitor = new WsConnectionMonitor(config.channelId);
        // The application context is passed so the long-lived service does not keep an Activity
        // alive.
        service = new SyncServiceImpl(context.getApplicationContext(), config);
        SyncCore.setService(service);
        service.start2(AppLog.getDid());
        com.bytedance.sync.SyncManager.getInstance().triggerInit();
    }

    /**
     * The passport uid becomes the sync user; the SDK then sends its Login event.
     */
    public void login(String accessToken, String sdkOpenId, String passportUid) {
        // The values are stored before the ready listeners run, so a listener that calls getUid or
        // getCommonParams inside onEvent already sees the new login.
        this.accessToken = accessToken;
        this.openId = sdkOpenId;
        this.uid = passportUid;
        for (EventBus.EventListener listener : readyListeners) {
            listener.onEvent(new ReadyEvent());
        }
    }

    /**
     * Clears the values without firing any event. Afterwards getUid returns null and
     * getCommonParams carries only device_id.
     */
    public void logout() {
        uid = null;
        accessToken = null;
        openId = null;
    }

    /**
     * A null listener is ignored. Each call builds a fresh adapter and a fresh SDK registration
     * for msgType, and payload.data is passed through unchanged.
     */
    public void registerSyncDataListener(final int msgType, final SyncDataListener listener) {
        if (listener == null) {
            return;
        }
        SyncListener adapter = new SyncListener() {
            @Override
            public void onPayload(SyncHandle.PushPayload payload) {
                listener.onSyncData(msgType, payload.data);
            }
        };
        SyncHandle handle = com.bytedance.sync.SyncManager.getInstance().register(
                new SyncConfig2.ConfigBuilder(msgType).addListener(adapter).build());
        registrations.put(Arrays.<Object>asList(msgType, listener), new Object[]{handle, adapter});
    }

    public void unregisterSyncDataListener(int msgType, SyncDataListener listener) {
        // Rebuilds the same [msgType, listener] key that registration built. An unknown pair
        // leaves the map unchanged and does nothing.
        Object[] registration = registrations.remove(Arrays.<Object>asList(msgType, listener));
        if (registration != null) {
            ((SyncHandle) registration[0]).removeListener((SyncListener) registration[1]);
        }
    }

    public void setTokenExpiredListener(ITokenExpiredListener listener) {
        tokenExpiredListener = listener;
    }

    @Override
    public String getUid() {
        return uid;
    }

    @Override
    public void subscribeReady(EventBus.EventListener listener) {
        readyListeners.add(listener);
    }

    /**
     * Ready comes with login; resume and pause come as the host's app enters the foreground and the
     * background. The SDK turns each into a Login event for the current user.
     */
    @Override
    public void subscribeResume(final EventBus.EventListener listener) {
        // Each call adds a new lifecycle listener and none is ever removed, so subscribing twice
        // delivers each ResumeEvent twice.
        AppLifecycleManager.getInstance().registerLifecycleListener(new AppLifecycleManager.LifecycleAdapter() {
            @Override
            public void enterForeground() {
                listener.onEvent(new ResumeEvent());
            }
        });
    }

    @Override
    public void subscribePause(final EventBus.EventListener listener) {
        AppLifecycleManager.getInstance().registerLifecycleListener(new AppLifecycleManager.LifecycleAdapter() {
            @Override
            public void enterBackground() {
                listener.onEvent(new PauseEvent());
            }
        });
    }

    @Override
    public void onTokenExpired() {
        // The listener is read into a local once, so a concurrent setTokenExpiredListener(null)
        // between the check and the call cannot cause a NullPointerException.
        ITokenExpiredListener listener = tokenExpiredListener;
        if (listener != null) {
            listener.onTokenExpired();
        }
    }

    @Override
    public Map<String, String> getCommonParams() {
        // Builds a new map on every call. Token and open id appear only while logged in; for
        // example, after logout the map holds just device_id.
        Map<String, String> params = new HashMap<>();
        params.put("device_id", AppLog.getDid());
        if (accessToken != null) {
            params.put("access_token", accessToken);
        }
        if (openId != null) {
            params.put("sdk_open_id", openId);
        }
        return params;
    }
}
