/*
 * Keeps one active Compensator for recovering sync messages and swaps it as poll settings change.
 * startCompensation registers for process lifecycle events and posts compensateTask after a delay.
 * That task, and each compensate call, reads the current PollSettings from DeviceIdManager and
 * hands them to switchCompensator on the handler thread. switchCompensator starts a
 * WsFirstCompensator or an HttpsCompensator, replaces it when the channel-invalid flag flips, or
 * else updates it in place. markBound counts bound buckets, and from two buckets on it asks the
 * compensator to switch to polling. The private sender routes its traffic through a PushHandler on
 * SyncExecutor.
 */
package com.bytedance.sync.compensate;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.arch.lifecycle.ProcessLifecycleOwner;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.sync.LazyValue;
import com.bytedance.sync.SyncConfig;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import jaldalix.common.plugin.Bucket;
import jaldalix.common.plugin.ChannelConfig;
import jaldalix.common.plugin.ChannelSender;
import jaldalix.common.plugin.ConfigListener;
import jaldalix.common.plugin.ConnectionTracker;
import jaldalix.common.plugin.DeviceIdManager;
import jaldalix.common.plugin.LogUtils;
import jaldalix.common.plugin.MessageBatch;
import jaldalix.common.plugin.MessageSink;
import jaldalix.common.plugin.PollSettings;
import jaldalix.common.plugin.PushHandler;
import jaldalix.common.plugin.SyncExecutor;
import jaldalix.common.plugin.SyncProtocol;
import jaldalix.common.plugin.SyncStateUpdater;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class CompensatorService implements LifecycleObserver, ForegroundChecker, jaldalix.common.plugin.Compensator,
        SyncStateUpdater, ConfigListener {

    private final LazyValue<Looper> looperProvider;
    /**
     * A copy-on-write set, so adding the same bucket twice does not raise the count used by
     * hasMultipleBuckets.
     */
    private final Set<Bucket> boundBuckets = new CopyOnWriteArraySet<>();
    private final ChannelSender sender;
    private final SyncConfig syncConfig;
    private final ConnectionTracker connectionTracker;
    private final LazyValue<Handler> handlerProvider;
    /**
     * The delayed first switch, posted by startCompensation. It also removes this service from
     * DeviceIdManager's listeners before applying the settings it just read.
     */
    private final Runnable compensateTask = new Runnable() {
        @Override
        public void run() {
            PollSettings pollSettings = DeviceIdManager.getInstance((Context) ZeusTransformUtils.preCheckCast(
                ZeusTransformUtils.wrapperContext(mContext, "jaldalix.plugin.common"), Context.class, "jaldalix.plugin.common")).getPollSettings();
            DeviceIdManager.getInstance((Context) ZeusTransformUtils.preCheckCast(
                ZeusTransformUtils.wrapperContext(mContext, "jaldalix.plugin.common"), Context.class, "jaldalix.plugin.common")).removeListener(CompensatorService.this);
            switchCompensator(pollSettings);
        }
    };
    /**
     * The settings last applied by switchCompensator. Null means no compensator has been started,
     * or stopCompensation has cleared it.
     */
    private PollSettings compensateConfig;
    private Compensator compensator;
    private final Context mContext;
    /**
     * Written only from runnables posted to the handler thread. It stays false until the first
     * ON_START has been processed.
     */
    private boolean foreground;

    public CompensatorService(Context context,
                              SyncConfig syncConfig,
                              ConnectionTracker connectionTracker,
                              LazyValue<Looper> looperProvider,
                              ChannelConfig channelConfig) {
        Context appContext = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "jaldalix.plugin.common");
        channelConfig = (ChannelConfig) ZeusTransformUtils.wrapperContextForParams(channelConfig, ChannelConfig.class, "jaldalix.plugin.common");
        mContext = ZeusTransformUtils.wrapperContext(appContext, "jaldalix.plugin.common");
        this.connectionTracker = connectionTracker;
        this.syncConfig = syncConfig;
        this.looperProvider = looperProvider;
        // The handler is built lazily, so the shared sync thread is started only on the first
        // get().
        handlerProvider = new LazyValue<Handler>() {
            @Override
            public Handler create(Object... args) {
                return new Handler((Looper) ZeusTransformUtils.preCheckCast(looperProvider.get(), Looper.class,
                    "jaldalix.plugin.common"));
            }
        };
        final PushHandler pushHandler = new PushHandler(syncConfig, channelConfig, null);
        // This sender belongs to the compensator and is separate from the one built in
        // SyncServiceImpl. Its sink runs dispatch and register on SyncExecutor through pushHandler
        // and reports isActive as false.
        sender = new ChannelSender(syncConfig.channelClient, new MessageSink() {
            @Override
            public void dispatch(final SyncProtocol protocol, final boolean canFallback) {
                SyncExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        pushHandler.dispatch(protocol, canFallback);
                    }
                });
            }

            @Override
            public void register(final MessageBatch batch) {
                SyncExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        pushHandler.register(batch);
                    }
                });
            }

            @Override
            public boolean isActive() {
                return false;
            }
        });
    }


    @Override
    public void compensate(SyncProtocol message) {
        // Settings are read at call time on the caller's thread, but they are applied on the
        // handler thread.
        final PollSettings pollSettings = DeviceIdManager.getInstance(mContext).getPollSettings();
        Handler handler = (Handler) ZeusTransformUtils.preCheckCast(handlerProvider.get(), Handler.class, "jaldalix.plugin.common");
        handler.post(new Runnable() {
            @Override
            public void run() {
                switchCompensator(pollSettings);
            }
        });
    }

    private void switchCompensator(PollSettings newConfig) {
        // A null setting leaves the current compensator and config unchanged.
        if (newConfig == null) {
            return;
        }
        Compensator oldCompensator = compensator;
        PollSettings oldCompensateConfig = compensateConfig;
        // First switch, or first after stop: a compensator is created for the current flag.
        if (oldCompensateConfig == null) {
            compensator = createCompensator(newConfig.isChannelInvalid());
            compensator.start(newConfig, hasMultipleBuckets());
        } else if ((oldCompensateConfig.isChannelInvalid() && !newConfig.isChannelInvalid()) || (!oldCompensateConfig.isChannelInvalid() && newConfig.isChannelInvalid())) {
            // 有旧的组配置，而且状态相反
            oldCompensator.destroy();
            compensator = createCompensator(newConfig.isChannelInvalid());
            compensator.start(newConfig, hasMultipleBuckets());
        } else {
            // 有旧的组配置，而且状态相同的情况
            oldCompensator.updateConfig(newConfig);
            compensator = oldCompensator;
        }
        // Recorded last, so the next switch compares against the settings just applied.
        compensateConfig = newConfig;
    }

    private Compensator createCompensator(boolean wsFirst) {
        Compensator compensator;
        // wsFirst comes from isChannelInvalid. The WS-first variant gets the looper, tracker and
        // config; the HTTPS variant gets only the handler and the sender.
        if (wsFirst) {
            compensator = new WsFirstCompensator(this, looperProvider, sender, connectionTracker, syncConfig);
        } else {
            compensator = new HttpsCompensator(this, handlerProvider, sender);
        }
        return compensator;
    }

    @Override
    public void markBound(Bucket bucket) {
        boundBuckets.add(bucket);
        // Only once a second distinct bucket is bound does the mode change.
        if (hasMultipleBuckets()) {
            if (compensator != null) {
                compensator.switchToPoll();
            } else {
                Handler handler = (Handler) ZeusTransformUtils.preCheckCast(handlerProvider.get(), Handler.class, "jaldalix.plugin.common");
                // If the initial task is still waiting out its delay, it is moved to run right
                // away instead. If it already ran and no compensator exists, nothing happens.
                if (handler.hasCallbacks(compensateTask)) {
                    // 有缓存的，无效化
                    ((Handler) ZeusTransformUtils.preCheckCast(handlerProvider.get(), Handler.class, "jaldalix.plugin.common"))
                        .removeCallbacks(compensateTask);
                    ((Handler) ZeusTransformUtils.preCheckCast(handlerProvider.get(), Handler.class, "jaldalix.plugin.common"))
                        .post(compensateTask);
                }
            }
        }
    }

    private boolean hasMultipleBuckets() {
        // For example, a single bucket gives false and two buckets give true.
        return boundBuckets.size() >= 2;
    }

    @Override
    public void startCompensation() {
        LogUtils.d("Compensator: start compensator");
        // Registration happens on the main thread, either directly or posted there.
        registerLifecycleObserver();
        PollSettings initCompensateConfig = DeviceIdManager.getInstance(mContext).getPollSettings();
        Handler handler = (Handler) ZeusTransformUtils.preCheckCast(handlerProvider.get(), Handler.class, "jaldalix.plugin.common");
        // The first switch is delayed. With an invalid channel and eventSendDelay 5, the delay is
        // 1000 + 5 × 1000 = 6000 ms; otherwise it is 1000 ms.
        handler.postDelayed(compensateTask, initCompensateConfig.isChannelInvalid() ? (1000L + (initCompensateConfig.getEventSendDelay() * 1000L)) : 1000L);
    }

    @Override
    public void stopCompensation() {
        LogUtils.d("Compensator: stop compensator");
        Handler handler = (Handler) ZeusTransformUtils.preCheckCast(handlerProvider.get(), Handler.class, "jaldalix.plugin.common");
        // Drops a pending first switch so it cannot start a compensator after the stop.
        handler.removeCallbacks(compensateTask);
        // Cleared on the handler thread, so the next switch starts a new compensator.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (compensator != null) {
                    compensator.destroy();
                }
                compensator = null;
                compensateConfig = null;
            }
        });
    }

    @Override
    public void reset() {
        // The cleanup from stop is posted with no delay, while start's task waits at least 1000
        // ms, so on the same handler the cleanup runs before the new first switch.
        stopCompensation();
        startCompensation();
    }

    /**
     * 注册生命周期监听
     */
    private void registerLifecycleObserver() {
        Runnable initLifeCycleRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // addObserver is expected on the main thread. A failure is only logged, which
                    // leaves foreground false.
                    ProcessLifecycleOwner.get().getLifecycle().addObserver(CompensatorService.this);
                } catch (Exception e) {
                    LogUtils.e("there is something wrong when add life cycle Observer," +
                        "maybe someone add addObserver in work thread");
                }
            }
        };
        if (Looper.getMainLooper() == Looper.myLooper()) {
            // Already on the main thread, so the observer is added synchronously.
            initLifeCycleRunnable.run();
        } else {
            // Otherwise the observer is added later on the main looper.
            new Handler(Looper.getMainLooper()).post(initLifeCycleRunnable);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    private void onAppBackground() {
        LogUtils.d("startCompensate ON_STOP");
        Handler handler = (Handler) ZeusTransformUtils.preCheckCast(handlerProvider.get(), Handler.class, "jaldalix.plugin.common");
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The flag change is queued on the handler thread, in order with compensator work.
                foreground = false;
            }
        });
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    private void onAppForeground() {
        LogUtils.d("startCompensate ON_START");
        ((Handler) ZeusTransformUtils.preCheckCast(handlerProvider.get(), Handler.class, "jaldalix.plugin.common")).post(new Runnable() {
            @Override
            public void run() {
                foreground = true;
            }
        });
    }

    @Override
    public boolean isForeground() {
        // Returns the last value applied on the handler thread, which can lag behind the actual
        // lifecycle event.
        return foreground;
    }

}
