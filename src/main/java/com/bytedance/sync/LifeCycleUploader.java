/*
 * Turns app startup, return to foreground and login triggers into sync events and sends them
 * through the ChannelSender; each event carries the current device and user sync states. Every
 * trigger becomes a message on one lazily built Handler whose looper comes from the injected
 * provider, and handleMessage on that looper does the dispatch. While a MSG_BLOCK_FINISHED message
 * is queued, there is a two-second window after each Startup or Switch2Foreground in which other
 * lifecycle messages are dropped; Login messages always go through. Foreground events arrive only
 * after startSession, since startSession registers this object as the process lifecycle observer.
 */
package com.bytedance.sync;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.arch.lifecycle.ProcessLifecycleOwner;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.bytedance.sync.persistence.SyncDao;
import com.ss.android.ug.bus.EventBus;
import com.ss.android.ug.bus.ServiceRegistry;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import jaldalix.common.plugin.Bucket;
import jaldalix.common.plugin.ChannelSender;
import jaldalix.common.plugin.ConnectionTracker;
import jaldalix.common.plugin.DeviceIdManager;
import jaldalix.common.plugin.LogUtils;
import jaldalix.common.plugin.SyncCoordinator;
import jaldalix.common.plugin.SyncOperation;
import jaldalix.common.plugin.SyncState;
import jaldalix.common.plugin.SyncSession;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class LifeCycleUploader implements LifecycleObserver, Handler.Callback, SyncSession {

    /**
     * MSG_BLOCK_FINISHED does no dispatch of its own: the block window stays open for as long as
     * it sits in the queue.
     */
    private static final int MSG_STARTUP = 1001;
    private static final int MSG_SWITCH_FOREGROUND = 1003;
    private static final int MSG_BLOCK_FINISHED = 1004;
    private static final int MSG_LOGIN = 1005;

    private final Context context;
    private final ChannelSender eventSender;
    private final SyncCoordinator coordinator;
    private final ConnectionTracker connectionTracker;
    /**
     * Built on the first get from the looper provider, with this object as its callback, so every
     * message posted here ends up in handleMessage.
     */
    final LazyValue<Handler> handlerProvider;

    public LifeCycleUploader(final Context context,
                      ChannelSender eventSender,
                      final LazyValue<Looper> looperProvider,
                      SyncCoordinator coordinator,
                      ConnectionTracker connectionTracker) {
        final Context eventContext = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "jaldalix.plugin.common");
        this.context = ZeusTransformUtils.wrapperContext(eventContext, "jaldalix.plugin.common");
        this.eventSender = eventSender;
        this.coordinator = coordinator;
        this.connectionTracker = connectionTracker;
        handlerProvider = new LazyValue<Handler>() {
            @Override
            public Handler create(Object... params) {
                return new Handler((Looper) ZeusTransformUtils.preCheckCast(looperProvider.get(), Looper.class, "jaldalix.plugin.common"), LifeCycleUploader.this);
            }
        };
        // Each event from the coordinator schedules a Login after the configured expiry time; the
        // event's payload is cast to Void and never read.
        this.coordinator.addCallback(new EventBus.EventListener() {

            private final Context context = (Context) ZeusTransformUtils.wrapperContextForParams(eventContext, Context.class, "jaldalix.plugin.common");

            @Override
            public void onEvent(Object event) {
                scheduleLogin((Void) ZeusTransformUtils.preCheckCast(event, Void.class, "jaldalix.plugin.common"));
            }

            public void scheduleLogin(Void event) {
                // Example: getExpireSeconds of 30 gives 30 * 1000L = 30000 ms; the long literal
                // makes the multiplication run in long arithmetic.
                long loginDelayMillis = DeviceIdManager.getInstance(context).getConfig().getExpireSeconds() * 1000L;
                // Earlier pending Login messages are not removed, so several coordinator events in
                // quick succession each produce their own Login.
                Message msg = ((Handler) ZeusTransformUtils.preCheckCast(handlerProvider.get(), Handler.class, "jaldalix.plugin.common")).obtainMessage(MSG_LOGIN);
                ((Handler) ZeusTransformUtils.preCheckCast(handlerProvider.get(), Handler.class, "jaldalix.plugin.common")).sendMessageDelayed(msg, loginDelayMillis);
            }
        });
    }

    @Override
    public void startSession() {
        // The device info is captured now and travels in msg.obj, and handleMessage drops a
        // Startup whose obj is null.
        SyncCoordinator.DeviceInfo deviceInfo = coordinator.getDeviceInfo();
        Message msg = ((Handler) ZeusTransformUtils.preCheckCast(handlerProvider.get(), Handler.class, "jaldalix.plugin.common")).obtainMessage(MSG_STARTUP, deviceInfo);

        // Zero queues the Startup with no delay, which happens when waiting is not configured or a
        // connection already exists.
        long delay = 0;
        //如果需要等待，最长delay为配置的过期时间（秒），等待期间收到回调则立即发送
        if (DeviceIdManager.getInstance(context).getConfig().shouldWait()
                && !connectionTracker.isConnected()) {
            delay = DeviceIdManager.getInstance(context).getConfig().getExpireSeconds() * 1000L;
            connectionTracker.addListener(new ConnectionTracker.ConnectionListener() {
                @Override
                public void onConnected(boolean connected) {
                    // Only a connection sends the pending startup early. Otherwise it waits out
                    // the full delay.
                    if (connected) {
                        // The hasMessages check keeps a connection from posting another Startup
                        // once the first was delivered or stopSession cleared it.
                        if (((Handler) ZeusTransformUtils.preCheckCast(handlerProvider.get(), Handler.class, "jaldalix.plugin.common")).hasMessages(MSG_STARTUP)) {
                            ((Handler) ZeusTransformUtils.preCheckCast(handlerProvider.get(), Handler.class, "jaldalix.plugin.common")).removeMessages(MSG_STARTUP);
                            // The device info is read again so that the early Startup carries the
                            // values current at connect time, not the ones from startSession.
                            SyncCoordinator.DeviceInfo deviceInfo = coordinator.getDeviceInfo();
                            Message msg = ((Handler) ZeusTransformUtils.preCheckCast(handlerProvider.get(), Handler.class, "jaldalix.plugin.common")).obtainMessage(MSG_STARTUP, deviceInfo);
                            ((Handler) ZeusTransformUtils.preCheckCast(handlerProvider.get(), Handler.class, "jaldalix.plugin.common")).sendMessage(msg);
                        }
                    }
                }
            });
        }
        ((Handler) ZeusTransformUtils.preCheckCast(handlerProvider.get(), Handler.class, "jaldalix.plugin.common")).sendMessageDelayed(msg, delay);

        // The observer is added on the main thread, inline when already there and otherwise posted
        // to the main looper; a failure is only logged.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    ProcessLifecycleOwner.get().getLifecycle().addObserver(LifeCycleUploader.this);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.e("there is something wrong when add life cycle Observer,maybe someone add addObserver in work thread");
                }
            }
        };

        if (Looper.getMainLooper() == Looper.myLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    /**
     * Always returns false, so the Handler's own handleMessage also runs; each branch finishes its
     * work before returning.
     */
    @Override
    public boolean handleMessage(Message msg) {
        if (msg == null) {
            return false;
        }
        if (msg.what == MSG_LOGIN) {
            dispatchEvent(coordinator.getDeviceInfo(), SyncOperation.Login);
            return false;
        }
        // While a block message is still queued, Startup and Switch2Foreground are dropped. When
        // the block message itself is delivered, it has already left the queue, so this check
        // passes and the branch below closes the window.
        if (((Handler) ZeusTransformUtils.preCheckCast(handlerProvider.get(), Handler.class, "jaldalix.plugin.common")).hasMessages(MSG_BLOCK_FINISHED)) {
            LogUtils.d("find block event,ignore event " + msg.what);
            return false;
        }

        if (msg.what == MSG_BLOCK_FINISHED) {
            LogUtils.d("finish block life cycle event");
            return false;
        }

        if (msg.what == MSG_STARTUP) {
            SyncCoordinator.DeviceInfo deviceInfo = (SyncCoordinator.DeviceInfo) ZeusTransformUtils.preCheckCast(msg.obj, SyncCoordinator.DeviceInfo.class, "jaldalix.plugin.common");
            if (deviceInfo == null) {
                return false;
            }
            dispatchEvent(deviceInfo, SyncOperation.Startup);
            // Example: a Startup handled at t=0 queues the block message for t=2000 ms, so a
            // Switch2Foreground arriving at t=1500 ms is dropped and one arriving at t=2100 ms is
            // sent.
            startBlockWindow();

            return false;
        }

        if (msg.what == MSG_SWITCH_FOREGROUND) {
            dispatchEvent(coordinator.getDeviceInfo(), SyncOperation.Switch2Foreground);
            startBlockWindow();
        }

        return false;
    }

    /**
     * Drops the queued lifecycle events; the session's next start queues a new Startup.
     */
    @Override
    public void stopSession() {
        // This also cancels pending Login and block-window messages, and it creates the Handler if
        // none existed yet.
        handlerProvider.get().removeCallbacksAndMessages(null);
    }

    private void startBlockWindow() {
        Message message = ((Handler) ZeusTransformUtils.preCheckCast(handlerProvider.get(), Handler.class, "jaldalix.plugin.common")).obtainMessage(MSG_BLOCK_FINISHED);
        ((Handler) ZeusTransformUtils.preCheckCast(handlerProvider.get(), Handler.class, "jaldalix.plugin.common")).sendMessageDelayed(message, 2000);
        LogUtils.d("start send startup event and start to block life cycle event");
    }

    private void dispatchEvent(SyncCoordinator.DeviceInfo deviceInfo, SyncOperation operation) {
        SyncDao dao = (SyncDao) ZeusTransformUtils.preCheckCast(ServiceRegistry.get(SyncDao.class), SyncDao.class, "jaldalix.plugin.common");
        Collection<SyncState> data;

        try {
            // If the query throws, the failure is reported through SyncLogger and this event is
            // skipped entirely, not sent with empty states.
            data = dao.queryDataByDidAndUid(deviceInfo.did, deviceInfo.uid);
        } catch (Exception e) {
            e.printStackTrace();
            SyncLogger.getInstance().ensureNotReachHere(e, "execute sql failed when queryCurrentSyncIdAndCursor.");
            return;
        }

        // The list always holds exactly two states, Device first and then User, each taken from
        // the query or newly created.
        List<SyncState> results = new ArrayList<>();
        SyncState deviceStat = findOrCreateSyncState(data, Bucket.Device);
        results.add(deviceStat);

        SyncState userStat = findOrCreateSyncState(data, Bucket.User);

        results.add(userStat);

        eventSender.sendEvents(deviceInfo, results, operation);
    }

    @SuppressWarnings("unchecked")
    private SyncState findOrCreateSyncState(Collection<SyncState> data, Bucket bucket) {
        data = (Collection<SyncState>) ZeusTransformUtils.wrapperContextForParams(data, Collection.class, "jaldalix.plugin.common");
        SyncState state = null;
        // A null result from the query is tolerated and leads to newly created states.
        if (data != null) {
            for (Object item : data
            ) {
                SyncState candidate = (SyncState) ZeusTransformUtils.preCheckCast(item, SyncState.class, "jaldalix.plugin.common");
                // The first stored state with a matching bucket wins, and any later ones for the
                // same bucket are ignored.
                if (candidate.bucketType == bucket) {
                    state = candidate;
                    break;
                }
            }
        }
        // A missing bucket yields a new SyncState with only bucketType set, leaving every other
        // field at its default.
        if (state == null) {
            state = new SyncState();
            state.bucketType = bucket;
        }
        return state;
    }

    /**
     * Called by the process lifecycle on ON_START once startSession has registered this observer.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    private void onAppForeground() {
        if (((Handler) ZeusTransformUtils.preCheckCast(handlerProvider.get(), Handler.class, "jaldalix.plugin.common")).hasMessages(MSG_STARTUP)) {
            //有startup事件就不发送切前台消息了
            LogUtils.d("there is startup event in message queue,don't send AppForeground event");
            return;
        }

        ((Handler) ZeusTransformUtils.preCheckCast(handlerProvider.get(), Handler.class, "jaldalix.plugin.common")).removeMessages(MSG_SWITCH_FOREGROUND);
        // Removing and then reposting with a 500 ms delay debounces: two ON_START calls 300 ms
        // apart yield one Switch2Foreground, sent 500 ms after the second.
        Message msg = ((Handler) ZeusTransformUtils.preCheckCast(handlerProvider.get(), Handler.class, "jaldalix.plugin.common")).obtainMessage(MSG_SWITCH_FOREGROUND);
        ((Handler) ZeusTransformUtils.preCheckCast(handlerProvider.get(), Handler.class, "jaldalix.plugin.common")).sendMessageDelayed(msg, 500);
    }

}
