/*
 * Follows the same control flow as HttpsCompensator, but every interval comes from the background
 * settings. start uses the background pull value for a PollCompensator or the background heartbeat
 * value for a HeartbeatCompensator, and assigns it to both the foreground and background slots. As
 * a result the period does not depend on foreground state: a background pull poll of 600 gives a
 * 600000 ms delay either way. updateConfig keeps the current kind and swaps its intervals, and
 * switchToPoll moves from heartbeat to poll using the syncConfig saved by start.
 */
package com.bytedance.sync.compensate;

import android.os.Handler;

import com.bytedance.sync.LazyValue;

import jaldalix.common.plugin.ChannelApi;
import jaldalix.common.plugin.LogUtils;
import jaldalix.common.plugin.PollSettings;

public final class WsConnectedCompensator implements Compensator {
    private final boolean delayFirstSend;
    private final ChannelApi dataSender;
    protected final ForegroundChecker foregroundChecker;
    protected final LazyValue<Handler> handlerProvider;
    /**
     * Null until start or switchToPoll. destroy cancels it but keeps the reference, so getStatus
     * still works afterwards.
     */
    private BaseCompensator compensator;

    private PollSettings syncConfig;

    WsConnectedCompensator(ForegroundChecker foregroundChecker,
                           LazyValue<Handler> handlerProvider,
                           ChannelApi dataSender) {
        // delayFirstSend defaults to false, so start sends once immediately and then schedules.
        this(foregroundChecker, handlerProvider, dataSender, false);
    }

    WsConnectedCompensator(ForegroundChecker foregroundChecker,
                           LazyValue<Handler> handlerProvider,
                           ChannelApi dataSender, boolean delayFirstSend) {
        this.foregroundChecker = foregroundChecker;
        this.handlerProvider = handlerProvider;
        this.dataSender = dataSender;
        this.delayFirstSend = delayFirstSend;
    }

    @Override
    public void start(PollSettings syncConfig, boolean readyToPoll) {
        LogUtils.d("Compensator: WsConnectedCompensator start readyToPoll = " + readyToPoll);
        // Saved for switchToPoll, which rebuilds the intervals from it.
        this.syncConfig = syncConfig;

        // 发送补偿
        BaseCompensator.IntervalConfig intervalConfig = new BaseCompensator.IntervalConfig();
        if (readyToPoll) {
            // Both slots share one value, so getNextIntervalMillis returns the same delay whatever
            // isForeground reports.
            intervalConfig.foregroundIntervalSec = (long) syncConfig.getBackgroundPullPoll();
            intervalConfig.backgroundIntervalSec = (long) syncConfig.getBackgroundPullPoll();
            compensator = (new PollCompensator(foregroundChecker, dataSender, handlerProvider, intervalConfig));
        } else {
            intervalConfig.foregroundIntervalSec = (long) syncConfig.getBackgroundHeartbeatPoll();
            intervalConfig.backgroundIntervalSec = (long) syncConfig.getBackgroundHeartbeatPoll();
            compensator = (new HeartbeatCompensator(foregroundChecker, dataSender, handlerProvider, intervalConfig));
        }

        compensator.start(delayFirstSend);
    }

    @Override
    public void updateConfig(PollSettings syncConfig) {
        // Requires start first, since compensator is used without a null check. The new values
        // apply from the next scheduling.
        this.syncConfig = syncConfig;

        BaseCompensator.IntervalConfig intervalConfig = new BaseCompensator.IntervalConfig();
        // The running kind decides which background value is used, so after switchToPoll, updates
        // feed the pull interval.
        if (compensator.getStatus() == BaseCompensator.CompensateType.TYPE_HEART_BEAT) {
            intervalConfig.foregroundIntervalSec = (long) syncConfig.getBackgroundHeartbeatPoll();
            intervalConfig.backgroundIntervalSec = (long) syncConfig.getBackgroundHeartbeatPoll();
        } else {
            intervalConfig.foregroundIntervalSec = (long) syncConfig.getBackgroundPullPoll();
            intervalConfig.backgroundIntervalSec = (long) syncConfig.getBackgroundPullPoll();
        }
        compensator.setIntervalConfig(intervalConfig);
    }

    @Override
    public void destroy() {
        LogUtils.d("Compensator: WsConnectedCompensator destroy");
        if (compensator != null) {
            compensator.destroy();
        }
    }

    @Override
    public void switchToPoll() {
        // 尝试切换为pull补偿
        if (compensator == null || compensator.getStatus() == BaseCompensator.CompensateType.TYPE_HEART_BEAT) {
            // 销毁上一个重置
            if (compensator != null) {
                // Drops the heartbeat's pending run before the poll compensator is started.
                compensator.destroy();
            }

            BaseCompensator.IntervalConfig intervalConfig = new BaseCompensator.IntervalConfig();
            intervalConfig.foregroundIntervalSec = (long) syncConfig.getBackgroundPullPoll();
            intervalConfig.backgroundIntervalSec = (long) syncConfig.getBackgroundPullPoll();
            compensator = (new PollCompensator(foregroundChecker, dataSender, handlerProvider, intervalConfig));
            compensator.start(delayFirstSend);
        }
    }
}
