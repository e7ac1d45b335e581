/*
 * Builds the sync stack and exposes it as a SyncService. The constructor creates the codec,
 * coordinator, log dispatcher, sender, compensator and message dispatcher, and registers each one
 * in ServiceRegistry by interface so other components can look them up. After construction, start2
 * must be called with a device id. The first call also starts host listeners, a WsMonitor and
 * compensation, and every call replaces the WsConnection. Frames from that connection arrive in
 * onMessage and are decoded on the sync thread, then handed first to the dispatcher and then to
 * the compensator. Business handles come from the SessionRegistry, and subscription calls are
 * forwarded to the SubscriptionManager.
 */
package com.bytedance.sync;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.bytedance.common.wschannel.model.af;
import com.bytedance.sync.compensate.CompensatorService;
import com.bytedance.sync.persistence.SyncDao;
import com.bytedance.sync.persistence.SyncDataStore;
import com.bytedance.sync.v2.WsConnection;
import com.bytedance.sync.v2.WsMonitor;
import com.bytedance.sync.v2.presistence.SyncDbStore;
import com.ss.android.ug.bus.ServiceRegistry;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import jaldalix.common.plugin.AckHandler;
import jaldalix.common.plugin.AckHandlerImpl;
import jaldalix.common.plugin.AppInfoProvider;
import jaldalix.common.plugin.CalibrationHandler;
import jaldalix.common.plugin.ChannelApi;
import jaldalix.common.plugin.ChannelCodec;
import jaldalix.common.plugin.ChannelConfig;
import jaldalix.common.plugin.ChannelHandler;
import jaldalix.common.plugin.ChannelHandlerImpl;
import jaldalix.common.plugin.ChannelSender;
import jaldalix.common.plugin.ChannelStatus;
import jaldalix.common.plugin.ChannelStatusImpl;
import jaldalix.common.plugin.Compensator;
import jaldalix.common.plugin.ConnectionTracker;
import jaldalix.common.plugin.EventBusImpl;
import jaldalix.common.plugin.EventBusService;
import jaldalix.common.plugin.EventQueueManager;
import jaldalix.common.plugin.FileStorage;
import jaldalix.common.plugin.LogUtils;
import jaldalix.common.plugin.LooperService;
import jaldalix.common.plugin.MessageDispatcher;
import jaldalix.common.plugin.PayloadUploader;
import jaldalix.common.plugin.ProtocolCodec;
import jaldalix.common.plugin.ProtocolCodecImpl;
import jaldalix.common.plugin.ResultCallback;
import jaldalix.common.plugin.SettingsProvider;
import jaldalix.common.plugin.SettingsProviderImpl;
import jaldalix.common.plugin.SubscriptionManager;
import jaldalix.common.plugin.SubscriptionRequest;
import jaldalix.common.plugin.SyncCodecService;
import jaldalix.common.plugin.SyncCoordinator;
import jaldalix.common.plugin.SyncCoordinatorApi;
import jaldalix.common.plugin.SyncDispatcher;
import jaldalix.common.plugin.SyncEvent;
import jaldalix.common.plugin.SyncEventNotifier;
import jaldalix.common.plugin.SyncHandle;
import jaldalix.common.plugin.SyncHandleFactory;
import jaldalix.common.plugin.SyncLogDispatcher;
import jaldalix.common.plugin.SyncProtocol;
import jaldalix.common.plugin.SyncService;
import jaldalix.common.plugin.SyncSession;
import jaldalix.common.plugin.SyncStore;

import java.util.Collection;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 负责接收消息、主动拉取消息的服务
 */
public final class SyncServiceImpl implements ListenerDispatcher.ListenerCallback, SyncService {

    private final Context mContext;
    private final SyncLogDispatcher logDispatcher;
    private final SyncConfig syncConfig;
    private WsConnection wsConnection;
    /**
     * Converts raw channel frames into SyncProtocol objects in onMessage, and is also registered
     * as SyncCodecService.
     */
    private final ChannelCodec messageConverter;
    private final MessageDispatcher dispatcher;
    private final SessionRegistry sessionRegistry;
    private final SubscriptionManager subscriptionManager;

    /**
     * Built on first get() from whatever LooperService is registered at that moment. The
     * constructor registers one that returns looperProvider's thread, so every runnable posted
     * through this handler runs on the "sync-sdk-v2" thread.
     */
    private final LazyValue<Handler> handlerProvider = new LazyValue<Handler>() {
        @Override
        public Handler create(Object... args) {
            return new Handler(((LooperService) ZeusTransformUtils.preCheckCast(
                ServiceRegistry.get(LooperService.class), LooperService.class, "jaldalix.plugin.common")).getLooper());
        }
    };
    /**
     * Lets only the first start2 call run the one-time setup. Later calls with a new device id
     * still rebuild the connection.
     */
    private final AtomicBoolean started = new AtomicBoolean(false);
    /**
     * The "sync-sdk-v2" thread, started on the first get(). The LooperService, the log dispatcher,
     * the lifecycle uploader and the compensator all share it.
     */
    private final LazyValue<Looper> looperProvider = new LazyValue<Looper>() {
        @Override
        public Looper create(Object... args) {
            HandlerThread handlerThread = new HandlerThread("sync-sdk-v2");
            handlerThread.start();
            return handlerThread.getLooper();
        }
    };

    public SyncServiceImpl(Context context, SyncConfig syncConfig) {
        Context appContext = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "jaldalix.plugin.common");
        mContext = ZeusTransformUtils.wrapperContext(appContext, "jaldalix.plugin.common");
        this.syncConfig = syncConfig;
        // The factory reads the sessionRegistry field only when create runs, not when the factory
        // object is built, so it can refer to the registry that this statement is assigning.
        sessionRegistry = new SessionRegistry(this, new SyncHandleFactory() {
            @Override
            public SyncHandle create(long bizId) {
                return createBusiness(bizId);
            }

            public Business createBusiness(Long bizId) {
                return new Business(bizId, sessionRegistry);
            }
        });
        messageConverter = new ChannelCodec(syncConfig.channelId,
            syncConfig.serviceId);

        // The coordinator is registered and also handed straight to LifeCycleUploader below, so both
        // share one instance.
        final SyncCoordinator coordinator = new SyncCoordinator(appContext, syncConfig.host);
        ServiceRegistry.register(SyncCoordinatorApi.class, coordinator);
        logDispatcher = new SyncLogDispatcher(sessionRegistry, coordinator, looperProvider);
        ServiceRegistry.register(SyncEventNotifier.class, logDispatcher);
        ServiceRegistry.register(SyncDao.class, new SyncDataStore(appContext));
        ServiceRegistry.register(FileStorage.class, new FileStorage(appContext));
        // This tracker is shared by the dispatcher hub, the compensator and the lifecycle
        // uploader, so all three see the same connection state.
        ConnectionTracker tracker = new ConnectionTracker(syncConfig);
        // One default channel config is shared by the hub and the compensator.
        ChannelConfig channelConfig = new ChannelConfig().createDefault();
        SyncDispatcher hub = new SyncDispatcher(appContext, syncConfig, tracker, channelConfig);
        ServiceRegistry.register(EventQueueManager.class, hub);
        // This sender wraps the configured channel client with the hub as its sink. The same
        // instance is reused by the calibration processor, the uploader, the message dispatcher
        // and the lifecycle uploader.
        ChannelSender sender = new ChannelSender(syncConfig.channelClient, hub);
        ServiceRegistry.register(ChannelApi.class, sender);
        ServiceRegistry.register(CalibrationHandler.class, new CalibrationProcessor(sender));
        PayloadUploader uploader = new PayloadUploader(sender);
        ServiceRegistry.register(PayloadUploader.class, uploader);
        // The compensator gets the shared looperProvider, so its handler and this class's handler
        // post to the same thread.
        CompensatorService compensator = new CompensatorService(appContext, syncConfig, tracker, looperProvider, channelConfig);
        dispatcher = new MessageDispatcher(appContext, sender, logDispatcher, uploader, compensator, syncConfig.host);

        // handlerProvider depends on this registration. Any handlerProvider.get() made before this
        // line would find no LooperService.
        ServiceRegistry.register(LooperService.class, new LooperService() {
            @Override
            public Looper getLooper() {
                return (Looper) ZeusTransformUtils.preCheckCast(looperProvider.get(), Looper.class, "jaldalix.plugin.common");
            }
        });
        // The same converter used in onMessage is published for other components.
        ServiceRegistry.register(SyncCodecService.class, messageConverter);
        ServiceRegistry.register(SyncStore.class, new SyncDbStore(appContext));
        ServiceRegistry.register(SettingsProvider.class, new SettingsProviderImpl(syncConfig));
        ServiceRegistry.register(Compensator.class, compensator);
        // The dispatcher field is already set at this point, so messages that come back over HTTP
        // (compensation, fallback) reach the same dispatcher as live ones.
        ServiceRegistry.register(ChannelHandler.class, new ChannelHandlerImpl(appContext, syncConfig, dispatcher));
        ServiceRegistry.register(ProtocolCodec.class, new ProtocolCodecImpl());
        ServiceRegistry.register(ChannelClient.class, syncConfig.channelClient);
        ServiceRegistry.register(AppInfoProvider.class, new AppInfoProviderImpl(appContext));
        ServiceRegistry.register(AckHandler.class, new AckHandlerImpl(appContext, logDispatcher));
        ServiceRegistry.register(SyncSession.class, new LifeCycleUploader(appContext, sender, looperProvider, coordinator, tracker));
        ServiceRegistry.register(ChannelStatus.class, new ChannelStatusImpl());
        ServiceRegistry.register(EventBusService.class, new EventBusImpl(syncConfig));
        subscriptionManager = new SubscriptionManager();
    }

    /**
     * synchronized keeps two start2 calls from destroying and creating connections at the same
     * time.
     */
    @Override
    public synchronized void start2(String deviceId) {
        //
        // 设置设备Id
        //
        SyncCoordinatorApi coordinator = (SyncCoordinatorApi) ZeusTransformUtils.preCheckCast(
            ServiceRegistry.get(SyncCoordinatorApi.class), SyncCoordinatorApi.class, "jaldalix.plugin.common");
        // The device id is set on every call, including repeated ones, before the connection is
        // rebuilt.
        coordinator.setDeviceId(deviceId);
        if (started.compareAndSet(false, true)) {
            coordinator.registerHostListeners();
            WsMonitor wsMonitor = new WsMonitor();
            wsMonitor.startMonitor();
            // Compensation is started only once, inside the guarded block; later calls do not
            // restart it.
            ServiceRegistry.get(Compensator.class).startCompensation();
        }
        // 设备Id更新，重启
        if (wsConnection != null) {
            // 原来的连接销毁
            wsConnection.destroy();
        }
        // Each call creates a fresh connection with this service as its message listener. The
        // connection is published on syncConfig before start() so other code reaches the new one.
        wsConnection = new WsConnection(mContext, syncConfig);
        wsConnection.setMessageListener(this);
        syncConfig.connection = wsConnection;
        wsConnection.start();
        SyncSession session = (SyncSession) ZeusTransformUtils.preCheckCast(
            ServiceRegistry.get(SyncSession.class), SyncSession.class, "jaldalix.plugin.common");
        // The session is started on every call, not only the first.
        session.startSession();
        Handler handler = (Handler) ZeusTransformUtils.preCheckCast(handlerProvider.get(), Handler.class, "jaldalix.plugin.common");
        // Keep-alive runs on the sync thread after TimeUnit.MINUTES.toMillis(2) = 120000 ms. Each
        // start2 call posts its own run, so two calls schedule two keep-alive runs.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Keepalive.keepAlive((Context) ZeusTransformUtils.preCheckCast(
                    ZeusTransformUtils.wrapperContext(mContext, "jaldalix.plugin.common"), Context.class, "jaldalix.plugin.common"));
            }
        }, TimeUnit.MINUTES.toMillis(2));
    }

    @Override
    public void onMessage(af message) {
        // Decoding and dispatch are moved off the caller's thread onto the sync thread, so frames
        // are handled in the order they were posted.
        Handler handler = (Handler) ZeusTransformUtils.preCheckCast(handlerProvider.get(), Handler.class, "jaldalix.plugin.common");
        handler.post(new Runnable() {
            @Override
            public void run() {
                SyncProtocol channelMessage = messageConverter.fromWire(message);
                // Frames of other services or methods are not sync protocols.
                if (channelMessage == null) {
                    return;
                }
                // Dispatch happens before compensation, so the compensator reacts only after the
                // message has been handled.
                dispatcher.handleMessage(channelMessage);
                Compensator compensator = (Compensator) ZeusTransformUtils.preCheckCast(
                    ServiceRegistry.get(Compensator.class), Compensator.class, "jaldalix.plugin.common");
                // Each valid sync frame also prompts the compensator to re-read the poll settings.
                compensator.compensate(channelMessage);
            }
        });
    }

    @Override
    public SyncHandle registerBusiness(SyncConfig2 config) {
        LogUtils.d("register business " + config.bizId);
        // The registry decides whether a handle for config.bizId is new or reused. This method
        // only logs and delegates.
        return sessionRegistry.acquireSession(config);
    }

    @Override
    public Collection<ListenerDispatcher> getBusinesses() {
        // Returns the registry's own collection of sessions.
        return sessionRegistry.getAllSessions();
    }

    @Override
    public void subscribe(SyncEvent event, ResultCallback<Void> callback) {
        // The callback is wrapped before use. The request carries the action name "subscribe"
        // together with the event and callback.
        callback = (ResultCallback) ZeusTransformUtils.wrapperContextForParams(callback, ResultCallback.class, "jaldalix.plugin.common");
        SubscriptionRequest request = new SubscriptionRequest(event,
            "subscribe", callback);
        subscriptionManager.subscribe(event, request);
    }

    @Override
    public void unsubscribe(SyncEvent event, ResultCallback<Void> callback) {
        // Same as subscribe, but the request is tagged "unsubscribe" and sent to the manager's
        // unsubscribe path.
        callback = (ResultCallback) ZeusTransformUtils.wrapperContextForParams(callback, ResultCallback.class, "jaldalix.plugin.common");
        SubscriptionRequest request = new SubscriptionRequest(event,
            "unsubscribe", callback);
        subscriptionManager.unsubscribe(event, request);
    }

    /**
     * The business's stored logs are delivered, on the sync thread, once listeners exist to
     * receive them.
     */
    @Override
    public void onListenersAdded(final long bizId) {
        ((Handler) ZeusTransformUtils.preCheckCast(handlerProvider.get(), Handler.class, "jaldalix.plugin.common")).post(new Runnable() {
            @Override
            public void run() {
                // Runs on the sync thread, so the push is serialized with incoming message
                // handling.
                logDispatcher.pushPendingLogs(bizId);
            }
        });
    }
}
