package com.bytedance.sync;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.bytedance.common.wschannel.model.WsMessage;
import com.bytedance.sync.v2.AckSender;
import com.bytedance.sync.v2.WsConnection;
import com.bytedance.sync.v2.WsMonitor;
import com.bytedance.sync.v2.compensate.CompensateManager;
import com.bytedance.sync.v2.presistence.SyncDbStore;
import com.ss.android.ug.bus.ServiceRegistry;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import jaldalix.common.plugin.AckHandler;
import jaldalix.common.plugin.AckHandlerImpl;
import jaldalix.common.plugin.AppInfoProvider;
import jaldalix.common.plugin.BusinessFactory;
import jaldalix.common.plugin.ChannelHandler;
import jaldalix.common.plugin.ChannelHandlerImpl;
import jaldalix.common.plugin.ChannelMessage;
import jaldalix.common.plugin.ChannelStatus;
import jaldalix.common.plugin.ChannelStatusImpl;
import jaldalix.common.plugin.Compensator;
import jaldalix.common.plugin.EventBus;
import jaldalix.common.plugin.EventBusImpl;
import jaldalix.common.plugin.FrameCodec;
import jaldalix.common.plugin.FrameCodecImpl;
import jaldalix.common.plugin.LooperService;
import jaldalix.common.plugin.MessageDispatcher;
import jaldalix.common.plugin.MessageHandler;
import jaldalix.common.plugin.ProtocolCodec;
import jaldalix.common.plugin.ProtocolCodecImpl;
import jaldalix.common.plugin.PushChannel;
import jaldalix.common.plugin.ResultCallback;
import jaldalix.common.plugin.SettingsProvider;
import jaldalix.common.plugin.SettingsProviderImpl;
import jaldalix.common.plugin.SubscriptionManager;
import jaldalix.common.plugin.SubscriptionRequest;
import jaldalix.common.plugin.SyncCoordinator;
import jaldalix.common.plugin.SyncCoordinatorApi;
import jaldalix.common.plugin.SyncEvent;
import jaldalix.common.plugin.SyncLogger;
import jaldalix.common.plugin.SyncService;
import jaldalix.common.plugin.SyncSession;
import jaldalix.common.plugin.SyncSessionImpl;
import jaldalix.common.plugin.SyncStore;

import java.util.Collection;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 负责接收消息、主动拉取消息的服务
 */
public final class SyncServiceImpl implements ListenerDispatcher.ListenerCallback, SyncService {

    private final Context mContext;
    private final AckSender ackSender;
    private WsConnection wsConnection;
    private final FrameCodecImpl messageConverter;
    private final MessageDispatcher dispatcher;
    private final SessionRegistry sessionRegistry;
    private final SubscriptionManager subscriptionManager;

    /**
     * Built lazily on the LooperService looper, so the first get() must come after the constructor
     * has registered LooperService. Work posted here runs on that one thread.
     */
    private final LazyValue<Handler> handlerProvider = new LazyValue<Handler>() {
        @Override
        public Handler create(Object... args) {
            return new Handler(((LooperService) ZeusTransformUtils.preCheckCast(
                ServiceRegistry.get(LooperService.class), LooperService.class, "jaldalix.plugin.common")).getLooper());
        }
    };
    private final AtomicBoolean started = new AtomicBoolean(false);

    public SyncServiceImpl(Context context, SyncConfig syncConfig) {
        Context appContext = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "jaldalix.plugin.common");
        mContext = (Context) ZeusTransformUtils.wrapperContext(appContext, "jaldalix.plugin.common");
        // createBusiness reads the sessionRegistry field when it is called, not when the factory
        // is built. If it is called before this assignment finishes, the Business gets null.
        sessionRegistry = new SessionRegistry(this, new BusinessFactory() {
            @Override
            public PushChannel createChannel(Long aLong) {
                return createBusiness(aLong);
            }

            public Business createBusiness(Long aLong) {
                return new Business(aLong, sessionRegistry);
            }
        });
        // Uses the same registry as the business factory, so acks and businesses see one set of
        // sessions.
        ackSender = new AckSender(syncConfig, sessionRegistry);
        messageConverter = new FrameCodecImpl(syncConfig.channelId,
            syncConfig.serviceId);
        dispatcher = new MessageDispatcher(appContext);

        // The coordinator is registered and also handed straight to SyncSessionImpl below, so both
        // share one instance.
        final SyncCoordinator coordinator = new SyncCoordinator(appContext, syncConfig.commonParams);
        ServiceRegistry.register(SyncCoordinatorApi.class, coordinator);

        ServiceRegistry.register(LooperService.class, new LooperService() {
            // The "sync-sdk-v2" thread is started on the first getLooper() call, not when this
            // service is registered.
            final LazyValue<Looper> looperProvider = new LazyValue<Looper>() {
                @Override
                public Looper create(Object... args) {
                    HandlerThread handlerThread = new HandlerThread("sync-sdk-v2");
                    handlerThread.start();
                    return handlerThread.getLooper();
                }
            };

            @Override
            public Looper getLooper() {
                return (Looper) ZeusTransformUtils.preCheckCast(looperProvider.get(), Looper.class, "jaldalix.plugin.common");
            }
        });
        ServiceRegistry.register(FrameCodec.class, messageConverter);
        ServiceRegistry.register(SyncStore.class, new SyncDbStore(appContext));
        ServiceRegistry.register(SettingsProvider.class, new SettingsProviderImpl(syncConfig));
        // The handler reads the dispatcher field when a message arrives. The field is already set
        // at this point, so compensated messages reach the same dispatcher as live ones.
        ServiceRegistry.register(Compensator.class, new CompensateManager(appContext,
            syncConfig, new MessageHandler() {
            @Override
            public void handleMessage(ChannelMessage message) {
                dispatcher.handleMessage(message);
            }
        }));
        ServiceRegistry.register(ChannelHandler.class, new ChannelHandlerImpl(appContext, syncConfig, dispatcher));
        ServiceRegistry.register(ProtocolCodec.class, new ProtocolCodecImpl());
        ServiceRegistry.register(ChannelClient.class, syncConfig.channelClient);
        ServiceRegistry.register(AppInfoProvider.class, new AppInfoProviderImpl(appContext));
        ServiceRegistry.register(AckHandler.class, new AckHandlerImpl(appContext, ackSender));
        ServiceRegistry.register(SyncSession.class, new SyncSessionImpl(appContext, coordinator));
        ServiceRegistry.register(ChannelStatus.class, new ChannelStatusImpl());
        ServiceRegistry.register(EventBus.class, new EventBusImpl(syncConfig));
        subscriptionManager = new SubscriptionManager();
    }

    @Override
    public synchronized void start2(String deviceId) {
        //
        // 设置设备Id
        //
        SyncCoordinatorApi coordinator = (SyncCoordinatorApi) ZeusTransformUtils.preCheckCast(
            ServiceRegistry.get(SyncCoordinatorApi.class), SyncCoordinatorApi.class, "jaldalix.plugin.common");
        // The device id is updated on every call, even when the service is already started.
        coordinator.setDeviceId(deviceId);
        // Host listeners and the monitor are set up only on the first call. Later calls skip this
        // block.
        if (started.compareAndSet(false, true)) {
            coordinator.registerHostListeners();
            WsMonitor wsMonitor = new WsMonitor();
            wsMonitor.startMonitor();
        }
        // 设备Id更新，重启
        if (wsConnection != null) {
            // 原来的连接销毁
            wsConnection.destroy();
        }
        wsConnection = new WsConnection(mContext);
        wsConnection.start();
        SyncSession session = (SyncSession) ZeusTransformUtils.preCheckCast(
            ServiceRegistry.get(SyncSession.class), SyncSession.class, "jaldalix.plugin.common");
        session.startSession();
        // Each call schedules its own keepalive two minutes (120000 ms) later. Runs scheduled by
        // earlier calls are not removed.
        Handler handler = (Handler) ZeusTransformUtils.preCheckCast(handlerProvider.get(), Handler.class, "jaldalix.plugin.common");
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Keepalive.keepAlive((Context) ZeusTransformUtils.preCheckCast(
                    ZeusTransformUtils.wrapperContext(mContext, "jaldalix.plugin.common"), Context.class, "jaldalix.plugin.common"));
            }
        }, TimeUnit.MINUTES.toMillis(2));
    }

    @Override
    public void onMessage(WsMessage message) {
        // Conversion, dispatch and compensation run on the sync thread, not on the caller's
        // thread.
        Handler handler = (Handler) ZeusTransformUtils.preCheckCast(handlerProvider.get(), Handler.class, "jaldalix.plugin.common");
        handler.post(new Runnable() {
            @Override
            public void run() {
                ChannelMessage channelMessage = messageConverter.fromChannelMessage(message);
                // Dispatch happens before compensate, so listeners get the message before the
                // compensator acts on it.
                dispatcher.handleMessage(channelMessage);
                Compensator compensator = (Compensator) ZeusTransformUtils.preCheckCast(
                    ServiceRegistry.get(Compensator.class), Compensator.class, "jaldalix.plugin.common");
                compensator.compensate(channelMessage);
            }
        });
    }

    @Override
    public PushChannel registerBusiness(SyncConfig2 configExtra) {
        SyncLogger.d("register business " + configExtra.bizId);
        // Returns the channel for this business id, obtained through the session registry.
        return sessionRegistry.acquireSession(configExtra);
    }

    @Override
    public Collection<ListenerDispatcher> getBusinesses() {
        return sessionRegistry.getAllSessions();
    }

    @Override
    public void subscribe(SyncEvent event, ResultCallback<Void> callback) {
        // The callback is wrapped before it is stored in the request.
        callback = (ResultCallback) ZeusTransformUtils.wrapperContextForParams(callback, ResultCallback.class, "jaldalix.plugin.common");
        SubscriptionRequest request = new SubscriptionRequest(event,
            "subscribe", callback);
        subscriptionManager.subscribe(event, request);
    }

    @Override
    public void unsubscribe(SyncEvent event, ResultCallback<Void> callback) {
        callback = (ResultCallback) ZeusTransformUtils.wrapperContextForParams(callback, ResultCallback.class, "jaldalix.plugin.common");
        SubscriptionRequest request = new SubscriptionRequest(event,
            "unsubscribe", callback);
        subscriptionManager.unsubscribe(event, request);
    }

    /**
     * Pending acks from firstMessageId onward are flushed once listeners exist to receive them.
     */
    @Override
    public void onListenersAdded(long firstMessageId) {
        ackSender.flushAcks(firstMessageId);
    }
}
