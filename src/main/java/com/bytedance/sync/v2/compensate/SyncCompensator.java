/*
 * Compensator whose rounds each start a full sync through the SyncSender, reporting STATUS_SYNC
 * and the channel name "sync".
 */
package com.bytedance.sync.v2.compensate;

import android.os.Handler;

import com.bytedance.sync.LazyValue;

import jaldalix.common.plugin.LogUtils;
import jaldalix.common.plugin.SyncData;
import jaldalix.common.plugin.SyncSender;

public final class SyncCompensator extends BaseCompensator {

    /**
     * Only data carrying at least one sync item resets the countdown; null data, a null list or an
     * empty list leave the schedule as it is.
     */
    @Override
    public boolean shouldCompensate(SyncData data) {
        return data != null && data.syncItems != null && !data.syncItems.isEmpty();
    }

    public SyncCompensator(String tag, AppStateMonitor appState, SyncSender syncSender, LazyValue<Handler> handlerHolder, Intervals intervals) {
        super(tag, appState, syncSender, handlerHolder, intervals);
    }

    @Override
    public void triggerSend() {
        LogUtils.d(mTag + "start send Sync");
        syncSender.startSync();
    }

    /**
     * The log line comes after the base class has removed the pending round.
     */
    @Override
    public void destroy() {
        super.destroy();
        LogUtils.d(mTag + "cancelSync");
    }

    @Override
    public int getStatus() {
        return CompensateStatus.STATUS_SYNC;
    }

    @Override
    public String getChannelName() {
        return "sync";
    }
}
