/*
 * Runs a repeating send on an Android Handler: pollTask calls the subclass's sendCompensation and
 * then scheduleNext, which posts pollTask again after a delay picked from intervalConfig by the
 * current foreground state. Subclasses supply the send and a status code. start begins the chain,
 * setIntervalConfig swaps the intervals used at the next scheduling, and destroy removes the
 * pending post.
 */
package com.bytedance.sync.compensate;

import android.os.Handler;

import com.bytedance.sync.LazyValue;

import jaldalix.common.plugin.ChannelApi;
import jaldalix.common.plugin.LogUtils;

public abstract class BaseCompensator {

  protected final ForegroundChecker foregroundChecker;
  protected final ChannelApi dataSender;
  private final LazyValue<Handler> handlerProvider;
  private IntervalConfig intervalConfig;

  /**
   * Shared by every post and by destroy; removeCallbacks matches this exact Runnable, so it must
   * stay one instance.
   */
  private final Runnable pollTask = new Runnable() {
    @Override
    public void run() {
      sendCompensation();

      // 补发完成再更新下一次任务
      scheduleNext();
    }
  };

  /**
   * Values returned by getStatus, which wrappers compare to tell a heartbeat compensator from a
   * poll one.
   */
  public @interface CompensateType {
    // 仅心跳
    int TYPE_HEART_BEAT = 1;
    // 仅补偿
    int TYPE_POLL = 2;
  }

  public BaseCompensator(ForegroundChecker foregroundChecker,
                  ChannelApi dataSender,
                  LazyValue<Handler> handlerProvider,
                  IntervalConfig intervalConfig) {

    this.foregroundChecker = foregroundChecker;
    this.dataSender = dataSender;
    this.handlerProvider = handlerProvider;
    this.intervalConfig = intervalConfig;
  }

  /**
   * With delayFirstSend the first send waits one interval. Otherwise it runs now, on the calling
   * thread, before scheduling.
   */
  public void start(boolean delayFirstSend) {
    if (!delayFirstSend) {
      sendCompensation();
    }
    scheduleNext();
  }

  private void scheduleNext() {
    // Foreground state is read again at each scheduling, so a move to background changes only the
    // next delay.
    long delay = getNextIntervalMillis();
    LogUtils.d("Compensator: next time to request: " + delay / 1000 + "s");

    // -1 不需要进行补偿或定时器
    if (delay < 0) {
      // Any negative result ends the chain, because pollTask is then not reposted.
      return;
    }
    handlerProvider.get().postDelayed(pollTask, delay);
  }

  public long getNextIntervalMillis() {
    long interval;

    if (foregroundChecker.isForeground()) {
      interval = intervalConfig.foregroundIntervalSec;
    } else {
      interval = intervalConfig.backgroundIntervalSec;
    }

    // Converts seconds to milliseconds: a 30 s foreground interval gives 30000, logged as 30s.
    return interval * 1000L;
  }

  public void destroy() {
    handlerProvider.get().removeCallbacks(pollTask);
  }

  /**
   * get status
   *
   * @return status
   */
  public abstract int getStatus();

  /**
   * send Compensation
   */
  public abstract void sendCompensation();

  public void setIntervalConfig(IntervalConfig intervalConfig) {
    // Takes effect at the next scheduleNext; a post already waiting keeps its old delay.
    this.intervalConfig = intervalConfig;
  }

  static class IntervalConfig {
    // 前台补偿间隔
    long foregroundIntervalSec;
    // 后台补偿间隔
    long backgroundIntervalSec;
  }
}
