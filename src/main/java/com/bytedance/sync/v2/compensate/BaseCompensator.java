/*
 * Runs a repeating send loop on a lazily obtained Handler: pollTask calls the subclass's
 * triggerSend and then reposts itself through scheduleNext, reading the delay afresh each time
 * from the current intervals and foreground state. Subclasses decide what a send does and which
 * incoming data resets the countdown, and destroy removes the pending post, which ends the loop.
 */
package com.bytedance.sync.v2.compensate;

import android.os.Handler;

import com.bytedance.sync.LazyValue;

import jaldalix.common.plugin.LogUtils;
import jaldalix.common.plugin.SyncData;
import jaldalix.common.plugin.SyncSender;

public abstract class BaseCompensator {
    protected final String mTag;

    protected final AppStateMonitor appState;
    protected final SyncSender syncSender;
    private final LazyValue<Handler> handlerHolder;
    private Intervals intervals;

    /**
     * Sending before scheduling means each delay is measured from this run, and because the
     * interval is read again here, setIntervals and foreground changes take effect from the next
     * round.
     */
    private final Runnable pollTask = new Runnable() {
        @Override
        public void run() {
            triggerSend();

            scheduleNext();
        }
    };

    public @interface CompensateStatus {
        int STATUS_SYNC = 1;
        int STATUS_ASYNC = 2;
    }

    public BaseCompensator(String tag, AppStateMonitor appState,
                           SyncSender syncSender, LazyValue<Handler> handlerHolder, Intervals intervals) {
        this.mTag = tag;
        this.appState = appState;
        this.syncSender = syncSender;
        this.handlerHolder = handlerHolder;
        this.intervals = intervals;
    }

    public abstract void triggerSend();

    public abstract boolean shouldCompensate(SyncData data);

    public abstract String getChannelName();

    public abstract int getStatus();

    public void onDataReceived(SyncData data) {
        if (shouldCompensate(data)) {
            resetRotate();
        }
    }

    /**
     * Removing the pending post before posting again pushes the next send a full interval past the
     * received data, instead of starting a second loop alongside the first.
     */
    private void resetRotate() {
        LogUtils.d(mTag + "receive data, do reset rotate");
        handlerHolder.get().removeCallbacks(pollTask);
        scheduleNext();
    }

    // Sends at once unless delayFirstSend is set, then schedules the next run
    public void startCompensate(boolean delayFirstSend) {
        if (!delayFirstSend) {
            triggerSend();
        }
        scheduleNext();
    }

    private void scheduleNext() {
        long time = getIntervalMillis();
        LogUtils.d(mTag + "next time to request: " + time / 1000 + "s");
        // A negative interval, for example -1 s giving -1000 ms, posts nothing and so stops the
        // loop until a later scheduleNext sees a non-negative value.
        if (time < 0) {
            return;
        }
        handlerHolder.get().postDelayed(pollTask, time);
    }

    /**
     * Converts seconds to milliseconds, so a foreground interval of 30 gives 30000.
     */
    public long getIntervalMillis() {
        return (appState.isForeground() ? intervals.foregroundInterval : intervals.backgroundInterval) * 1000;
    }

    public void destroy() {
        handlerHolder.get().removeCallbacks(pollTask);

    }

    public void setIntervals(Intervals intervals) {
        this.intervals = intervals;
    }

    // Intervals in seconds
    static class Intervals {
        long foregroundInterval;

        long backgroundInterval;
    }
}
