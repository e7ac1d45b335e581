package com.bytedance.sync.compensate;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.bytedance.sync.LazyValue;
import com.bytedance.sync.SyncConfig;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import jaldalix.common.plugin.ChannelApi;
import jaldalix.common.plugin.ConnectionTracker;
import jaldalix.common.plugin.LogUtils;
import jaldalix.common.plugin.PollSettings;

public final class WsFirstCompensator implements Handler.Callback, Compensator,
        ConnectionTracker.ConnectionListener {

    private static final int MSG_WS_STATUS = 3;
    private final ForegroundChecker wsContext;
    private final LazyValue<Handler> handlerProvider;
    private final ChannelApi pollingPolicy;
    private final ConnectionTracker statusNotifier;
    private final SyncConfig config;
    private PollSettings wsConnection;
    private boolean wsConnected;
    private boolean readyToPoll;

    private Compensator currentCompensator;

    public WsFirstCompensator(ForegroundChecker wsContext, LazyValue<Looper> looperProvider,
                              ChannelApi pollingPolicy, ConnectionTracker statusNotifier, SyncConfig config) {
        this.wsContext = (ForegroundChecker) ZeusTransformUtils.wrapperContextForParams(wsContext,
                ForegroundChecker.class, "jaldalix.plugin.common");
        this.pollingPolicy = (ChannelApi) ZeusTransformUtils.wrapperContextForParams(pollingPolicy,
                ChannelApi.class, "jaldalix.plugin.common");
        // The handler is built on first use from the supplied looper, so status messages are
        // handled on that looper's thread rather than the caller's.
        this.handlerProvider = new LazyValue<Handler>() {
            @Override
            public Handler create(Object... params) {
                return new Handler((Looper) ZeusTransformUtils.preCheckCast(looperProvider.get(), Looper.class,
                        "jaldalix.plugin.common"), WsFirstCompensator.this);
            }
        };
        this.statusNotifier = statusNotifier;
        this.config = config;
    }

    @Override
    public void start(PollSettings wsConnection, boolean readyToPoll) {
        LogUtils.d("Compensator: WsFirst start readyToPoll = " + readyToPoll);
        this.wsConnection = wsConnection;
        this.readyToPoll = readyToPoll;

        // Read the current state before registering, so later callbacks are compared against a
        // known baseline.
        wsConnected = config.connection.isConnected();
        statusNotifier.addListener(this);

        currentCompensator = createCompensator(wsConnected);
        currentCompensator.start(wsConnection, readyToPoll);
    }

    @Override
    public void updateConfig(PollSettings settings) {
        // Stored so a compensator created after a later status flip starts with the newest
        // settings.
        this.wsConnection = settings;
        if (currentCompensator != null) {
            currentCompensator.updateConfig(settings);
        }
    }

    @Override
    public void destroy() {
        LogUtils.d("Compensator: WsFirstCompensator destroy");
        statusNotifier.removeListener(this);
        // A status change still waiting for its delay would otherwise start a new compensator.
        ((Handler) ZeusTransformUtils.preCheckCast(handlerProvider.get(), Handler.class, "jaldalix.plugin.common"))
                .removeMessages(MSG_WS_STATUS);
        if (currentCompensator != null) {
            currentCompensator.destroy();
        }
    }

    @Override
    public void switchToPoll() {
        if (currentCompensator != null) {
            currentCompensator.switchToPoll();
        }
        // Remembered so a compensator created after a status flip also starts in poll mode.
        this.readyToPoll = true;
    }

    // A status change is applied only if it still holds after the configured delay.
    @Override
    public void onConnected(boolean connected) {
        LogUtils.d("Compensator: WsFirstCompensator onWsStatusChanged cur=" + connected + ", before=" + wsConnected);
        // A flip back to the applied state cancels the pending change, while further flips during
        // the wait keep the first timer.
        if (connected == wsConnected) {
            ((Handler) ZeusTransformUtils.preCheckCast(handlerProvider.get(), Handler.class, "jaldalix.plugin.common"))
                    .removeMessages(MSG_WS_STATUS);
        } else if (!((Handler) ZeusTransformUtils.preCheckCast(handlerProvider.get(), Handler.class,
                "jaldalix.plugin.common")).hasMessages(MSG_WS_STATUS)) {
            // The delay is in seconds, so a value of 5 becomes 5000 ms.
            Message msg = ((Handler) ZeusTransformUtils.preCheckCast(handlerProvider.get(), Handler.class,
                    "jaldalix.plugin.common")).obtainMessage(MSG_WS_STATUS, connected);
            ((Handler) ZeusTransformUtils.preCheckCast(handlerProvider.get(), Handler.class, "jaldalix.plugin.common"))
                    .sendMessageDelayed(msg, wsConnection.getEventSendDelay() * 1000L);
        }
    }

    private Compensator createCompensator(boolean isConnected) {
        if (isConnected) {
            currentCompensator = new WsConnectedCompensator(wsContext, handlerProvider, pollingPolicy, true);
        } else {
            currentCompensator = new HttpsCompensator(wsContext, handlerProvider, pollingPolicy);
        }
        return currentCompensator;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == MSG_WS_STATUS) {
            boolean cur = (Boolean) ZeusTransformUtils.preCheckCast(msg.obj, Boolean.class, "jaldalix.plugin.common");
            // The old compensator is destroyed before its replacement starts, so only one ever
            // runs.
            if (cur != wsConnected) {
                if (currentCompensator != null) {
                    currentCompensator.destroy();
                }
                currentCompensator = createCompensator(cur);
                currentCompensator.start(wsConnection, readyToPoll);
            }
            wsConnected = cur;
        }
        // Returning false lets the handler's own handleMessage run as well.
        return false;
    }

}
