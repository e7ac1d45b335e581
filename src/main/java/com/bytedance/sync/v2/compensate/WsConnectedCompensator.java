/*
 * Connection listener that holds at most one BaseCompensator at a time and swaps it as the socket
 * state changes. On connect it starts a SyncCompensator, or a PollCompensator when readyToPoll is
 * set, and uses a single settings value for both foreground and background. On disconnect it
 * replaces a sync compensator with a poll compensator whose first send waits one interval. Config
 * changes only retune the running compensator's intervals, and data events are forwarded so they
 * can reset its countdown.
 */
package com.bytedance.sync.v2.compensate;

import android.os.Handler;

import com.bytedance.sync.LazyValue;

import jaldalix.common.plugin.LogUtils;
import jaldalix.common.plugin.SyncData;
import jaldalix.common.plugin.SyncSender;
import jaldalix.common.plugin.SyncSettings;

public final class WsConnectedCompensator implements WsConnectionListener {

    protected final AppStateMonitor appState;
    protected final LazyValue<Handler> handlerHolder;
    private final SyncSender syncSender;

    private SyncSettings syncSettings;
    private BaseCompensator compensator;
    private final boolean delayFirstSend;

    WsConnectedCompensator(AppStateMonitor appState, LazyValue<Handler> handlerHolder, SyncSender syncSender, boolean delayFirstSend) {
        this.appState = appState;
        this.handlerHolder = handlerHolder;
        this.syncSender = syncSender;
        this.delayFirstSend = delayFirstSend;
    }

    @Override
    public void onConnected(SyncSettings config, boolean readyToPoll) {
        LogUtils.d("[Compensator] WsConnectedCompensator start readyToPoll = " + readyToPoll);
        syncSettings = config;
        // A reconnect replaces the running compensator, so its scheduled rounds stop first.
        if (compensator != null) {
            compensator.destroy();
        }

        BaseCompensator.Intervals intervals = new BaseCompensator.Intervals();
        // Both intervals get the same value, so the period of this compensator does not change
        // with foreground state.
        if (!readyToPoll) {
            intervals.foregroundInterval = syncSettings.getBackgroundSync();
            intervals.backgroundInterval = syncSettings.getBackgroundSync();

            compensator = new SyncCompensator("[Compensator] ", appState, syncSender, handlerHolder, intervals);
        } else {
            intervals.foregroundInterval = syncSettings.getBackgroundPoll();
            intervals.backgroundInterval = syncSettings.getBackgroundPoll();

            compensator = new PollCompensator("[Compensator] ", appState, syncSender, handlerHolder, intervals);
        }

        // delayFirstSend, fixed at construction, decides whether the new compensator sends at once
        // or waits one interval.
        compensator.startCompensate(this.delayFirstSend);
    }

    @Override
    public void onConfigChanged(SyncSettings config) {
        syncSettings = config;

        BaseCompensator.Intervals intervals = new BaseCompensator.Intervals();
        // compensator is used without a null check, so this needs onConnected or onDisconnected to
        // have run first; the new values apply from the next scheduled round, not to the one
        // already pending.
        if (compensator.getStatus() == BaseCompensator.CompensateStatus.STATUS_SYNC) {
            intervals.foregroundInterval = syncSettings.getBackgroundSync();
            intervals.backgroundInterval = syncSettings.getBackgroundSync();
        } else {
            intervals.foregroundInterval = syncSettings.getBackgroundPoll();
            intervals.backgroundInterval = syncSettings.getBackgroundPoll();
        }

        compensator.setIntervals(intervals);
    }

    @Override
    public void destroy() {
        LogUtils.d("[Compensator] WsConnectedCompensator destroy");
        if (compensator != null) {
            compensator.destroy();
        }
    }

    @Override
    public void onDataReceived(SyncData data) {
        if (compensator != null) {
            compensator.onDataReceived(data);
        }
    }

    @Override
    public void onDisconnected() {
        // A running poll compensator is kept untouched, and only a missing or sync compensator is
        // replaced, so repeated disconnects do not restart polling.
        if (compensator == null || compensator.getStatus() == BaseCompensator.CompensateStatus.STATUS_SYNC) {
            if (compensator != null) {
                compensator.destroy();
            }


            BaseCompensator.Intervals intervals = new BaseCompensator.Intervals();
            // syncSettings must already be set by onConnected or onConfigChanged.
            intervals.foregroundInterval = syncSettings.getBackgroundPoll();
            intervals.backgroundInterval = syncSettings.getBackgroundPoll();
            compensator = new PollCompensator("[Compensator] ", appState, syncSender, handlerHolder, intervals);
            // Passing true delays the first poll by one interval instead of sending immediately.
            compensator.startCompensate(true);
        }
    }

    @Override
    public int getType() {
        return 1;
    }
}
