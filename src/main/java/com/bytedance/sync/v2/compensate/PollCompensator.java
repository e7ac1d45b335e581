/*
 * The polling mode of BaseCompensator. triggerSend asks the SyncSender to start a poll,
 * shouldCompensate is true only for data holding at least one sync item, and getStatus reports
 * STATUS_ASYNC. Scheduling and the intervals stay in BaseCompensator; destroy runs its cleanup
 * first and then logs.
 */
package com.bytedance.sync.v2.compensate;

import android.os.Handler;

import com.bytedance.sync.LazyValue;

import jaldalix.common.plugin.LogUtils;
import jaldalix.common.plugin.SyncData;
import jaldalix.common.plugin.SyncSender;

/**
 * Polls the server on each round; received data pushes the next poll a full interval away.
 */
public final class PollCompensator extends BaseCompensator {

    public PollCompensator(String tag, AppStateMonitor appState, SyncSender syncSender, LazyValue<Handler> handlerHolder, Intervals intervals) {
        super(tag, appState, syncSender, handlerHolder, intervals);
    }

    @Override
    public boolean shouldCompensate(SyncData data) {
        // Null data, a null item list or an empty one all give false.
        return data != null && data.syncItems != null && !data.syncItems.isEmpty();
    }

    @Override
    public void triggerSend() {
        LogUtils.d(mTag + "start send Poll");
        syncSender.startPoll();
    }

    @Override
    public void destroy() {
        super.destroy();
        LogUtils.d(mTag + "cancelPoll");
    }

    @Override
    public int getStatus() {
        return CompensateStatus.STATUS_ASYNC;
    }

    @Override
    public String getChannelName() {
        return "poll";
    }
}
