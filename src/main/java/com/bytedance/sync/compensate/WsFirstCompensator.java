/*
 * Chooses between a compensator for a live websocket and an HTTPS compensator, and swaps between
 * them as the connection state changes. start reads the current state, registers for connection
 * events and starts the first delegate. onConnected delays each change through a message on a
 * lazily built handler, and handleMessage then destroys the old delegate and starts a new one with
 * the latest poll settings and poll flag. updateConfig and switchToPoll are passed on to the
 * delegate and kept for later ones. start must run before status events, since the delay is read
 * from pollSettings.
 */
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

    /**
     * What the delayed status message carries in obj is the new connection state as a Boolean.
     */
    private static final int MSG_WS_STATUS = 3;
    private final ForegroundChecker foregroundChecker;
    /**
     * The handler is built on first use from the supplied looper, with this object as its
     * callback, so delayed messages reach handleMessage.
     */
    private final LazyValue<Handler> handlerProvider;
    private final ChannelApi dataSender;
    private final ConnectionTracker connectionTracker;
    private final SyncConfig config;
    private PollSettings pollSettings;
    /**
     * Holds the last state acted on; only start and handleMessage set it, so a change still
     * waiting for its delay does not count yet.
     */
    private boolean wsConnected;
    /**
     * Kept so that a delegate created after a state change starts in the same mode as the one it
     * replaces.
     */
    private boolean readyToPoll;

    /**
     * Null until start runs, which is why the forwarding methods check it.
     */
    private Compensator currentCompensator;

    public WsFirstCompensator(ForegroundChecker foregroundChecker, LazyValue<Looper> looperProvider,
                              ChannelApi dataSender, ConnectionTracker connectionTracker, SyncConfig config) {
        this.foregroundChecker = (ForegroundChecker) ZeusTransformUtils.wrapperContextForParams(foregroundChecker,
                ForegroundChecker.class, "jaldalix.plugin.common");
        this.dataSender = (ChannelApi) ZeusTransformUtils.wrapperContextForParams(dataSender,
                ChannelApi.class, "jaldalix.plugin.common");
        this.handlerProvider = new LazyValue<Handler>() {
            @Override
            public Handler create(Object... params) {
                return new Handler((Looper) ZeusTransformUtils.preCheckCast(looperProvider.get(), Looper.class,
                        "jaldalix.plugin.common"), WsFirstCompensator.this);
            }
        };
        this.connectionTracker = connectionTracker;
        this.config = config;
    }

    @Override
    public void start(PollSettings pollSettings, boolean readyToPoll) {
        LogUtils.d("Compensator: WsFirst start readyToPoll = " + readyToPoll);
        this.pollSettings = pollSettings;
        this.readyToPoll = readyToPoll;

        // Reading the state directly lets the first delegate match the connection at once, without
        // waiting for the delay.
        wsConnected = config.connection.isConnected();
        connectionTracker.addListener(this);

        currentCompensator = createCompensator(wsConnected);
        currentCompensator.start(pollSettings, readyToPoll);
    }

    @Override
    public void updateConfig(PollSettings settings) {
        this.pollSettings = settings;
        if (currentCompensator != null) {
            currentCompensator.updateConfig(settings);
        }
    }

    @Override
    public void destroy() {
        LogUtils.d("Compensator: WsFirstCompensator destroy");
        connectionTracker.removeListener(this);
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
        // Set after forwarding so that any delegate created later in handleMessage also starts
        // ready to poll.
        this.readyToPoll = true;
    }

    // A status change is applied only if it still holds after the configured delay.
    @Override
    public void onConnected(boolean connected) {
        LogUtils.d("Compensator: WsFirstCompensator onWsStatusChanged cur=" + connected + ", before=" + wsConnected);
        // Example: wsConnected is false, and a true event queues a message; if false arrives
        // before the delay ends, it equals wsConnected, so the pending message is removed and no
        // switch happens.
        if (connected == wsConnected) {
            ((Handler) ZeusTransformUtils.preCheckCast(handlerProvider.get(), Handler.class, "jaldalix.plugin.common"))
                    .removeMessages(MSG_WS_STATUS);
        } else if (!((Handler) ZeusTransformUtils.preCheckCast(handlerProvider.get(), Handler.class,
                "jaldalix.plugin.common")).hasMessages(MSG_WS_STATUS)) {
            Message msg = ((Handler) ZeusTransformUtils.preCheckCast(handlerProvider.get(), Handler.class,
                    "jaldalix.plugin.common")).obtainMessage(MSG_WS_STATUS, connected);
            ((Handler) ZeusTransformUtils.preCheckCast(handlerProvider.get(), Handler.class, "jaldalix.plugin.common"))
                    .sendMessageDelayed(msg, pollSettings.getEventSendDelay() * 1000L);
        }
    }

    private Compensator createCompensator(boolean isConnected) {
        if (isConnected) {
            currentCompensator = new WsConnectedCompensator(foregroundChecker, handlerProvider, dataSender, true);
        } else {
            currentCompensator = new HttpsCompensator(foregroundChecker, handlerProvider, dataSender);
        }
        return currentCompensator;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == MSG_WS_STATUS) {
            boolean cur = (Boolean) ZeusTransformUtils.preCheckCast(msg.obj, Boolean.class, "jaldalix.plugin.common");
            // The old delegate is destroyed before the new one is created, so the two never run at
            // the same time.
            if (cur != wsConnected) {
                if (currentCompensator != null) {
                    currentCompensator.destroy();
                }
                currentCompensator = createCompensator(cur);
                currentCompensator.start(pollSettings, readyToPoll);
            }
            wsConnected = cur;
        }
        // Returning false lets the Handler go on to its own handleMessage after this callback.
        return false;
    }

}
