/*
 * Picks and drives one compensator. start builds a PollCompensator from the pull intervals or a
 * HeartbeatCompensator from the heartbeat intervals, taking both foreground and background values
 * from PollSettings, and then starts it. updateConfig keeps the current kind and only swaps its
 * intervals, while switchToPoll replaces a heartbeat compensator with a started poll one.
 * switchToPoll reuses the syncConfig kept by start, so start should come first.
 */
package com.bytedance.sync.compensate;

import android.os.Handler;

import com.bytedance.sync.LazyValue;

import jaldalix.common.plugin.ChannelApi;
import jaldalix.common.plugin.LogUtils;
import jaldalix.common.plugin.PollSettings;

public final class HttpsCompensator implements Compensator {

    /**
     * Null until start or switchToPoll. destroy cancels it but keeps the reference, so its status
     * can still be read afterwards.
     */
    private BaseCompensator compensator;

    private PollSettings syncConfig;

    private final boolean delayFirstSend;
    private final ChannelApi dataSender;
    protected final ForegroundChecker foregroundChecker;
    protected final LazyValue<Handler> handlerProvider;

    HttpsCompensator(ForegroundChecker foregroundChecker,
                     LazyValue<Handler> handlerProvider,
                     ChannelApi dataSender) {
        // delayFirstSend defaults to false, so start sends once immediately and then schedules.
        this(foregroundChecker, handlerProvider, dataSender, false);
    }

    HttpsCompensator(ForegroundChecker foregroundChecker,
                     LazyValue<Handler> handlerProvider,
                     ChannelApi dataSender, boolean delayFirstSend) {
        this.foregroundChecker = foregroundChecker;
        this.handlerProvider = handlerProvider;
        this.dataSender = dataSender;
        this.delayFirstSend = delayFirstSend;
    }

    @Override
    public void start(PollSettings syncConfig, boolean readyToPoll) {
        LogUtils.d("Compensator: HttpsCompensator start readyToPoll = " + readyToPoll);
        // Kept so switchToPoll can build pull intervals later without new settings.
        this.syncConfig = syncConfig;

        // 发送补偿
        BaseCompensator.IntervalConfig intervalConfig = new BaseCompensator.IntervalConfig();
        if (readyToPoll) {
            intervalConfig.foregroundIntervalSec = (long) syncConfig.getPullPoll();
            intervalConfig.backgroundIntervalSec = (long) syncConfig.getBackgroundPullPoll();
            compensator = (new PollCompensator(foregroundChecker, dataSender, handlerProvider, intervalConfig));
        } else {
            intervalConfig.foregroundIntervalSec = (long) syncConfig.getHeartbeatPoll();
            intervalConfig.backgroundIntervalSec = (long) syncConfig.getBackgroundHeartbeatPoll();
            compensator = (new HeartbeatCompensator(foregroundChecker, dataSender, handlerProvider, intervalConfig));
        }

        compensator.start(delayFirstSend);
    }

    @Override
    public void updateConfig(PollSettings syncConfig) {
        // Needs a prior start, since compensator is dereferenced without a null check. The new
        // intervals apply from the next scheduling, not to a post already waiting.
        this.syncConfig = syncConfig;

        BaseCompensator.IntervalConfig intervalConfig = new BaseCompensator.IntervalConfig();
        // The kind is read from the running compensator, so after switchToPoll new settings feed
        // the pull intervals.
        if (compensator.getStatus() == BaseCompensator.CompensateType.TYPE_HEART_BEAT) {
            intervalConfig.foregroundIntervalSec = (long) syncConfig.getHeartbeatPoll();
            intervalConfig.backgroundIntervalSec = (long) syncConfig.getBackgroundHeartbeatPoll();
        } else {
            intervalConfig.foregroundIntervalSec = (long) syncConfig.getPullPoll();
            intervalConfig.backgroundIntervalSec = (long) syncConfig.getBackgroundPullPoll();
        }
        compensator.setIntervalConfig(intervalConfig);
    }

    @Override
    public void destroy() {
        LogUtils.d("Compensator: HttpsCompensator destroy");
        if (compensator != null) {
            compensator.destroy();
        }
    }

    @Override
    public void switchToPoll() {
        // 尝试切换为pull补偿 ,如果已经是pull补偿，就不变
        if (compensator == null || compensator.getStatus() == BaseCompensator.CompensateType.TYPE_HEART_BEAT) {
            // 销毁上一个重置
            if (compensator != null) {
                // Drops the heartbeat's pending run before polling starts.
                compensator.destroy();
            }

            BaseCompensator.IntervalConfig intervalConfig = new BaseCompensator.IntervalConfig();
            intervalConfig.foregroundIntervalSec = (long) syncConfig.getPullPoll();
            intervalConfig.backgroundIntervalSec = (long) syncConfig.getBackgroundPullPoll();
            compensator = (new PollCompensator(foregroundChecker, dataSender, handlerProvider, intervalConfig));
            // Honors delayFirstSend as start does: when it is false, one poll is sent at once.
            compensator.start(delayFirstSend);
        }
    }
}
