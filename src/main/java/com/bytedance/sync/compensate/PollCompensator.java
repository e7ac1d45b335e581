/*
 * Sends a pull request for each sync state stored for the current device and user. Each run
 * fetches device info, queries SyncDao by did and uid, copies each row into a fresh SyncState
 * request and hands the list to dataSender.sendPolls. Null device info, a failed query or no
 * stored rows mean nothing is sent, yet the base class still schedules the next run.
 */
package com.bytedance.sync.compensate;

import android.os.Handler;

import com.bytedance.sync.LazyValue;
import com.bytedance.sync.SyncLogger;
import com.bytedance.sync.persistence.SyncDao;
import com.ss.android.ug.bus.ServiceRegistry;

import jaldalix.common.plugin.ChannelApi;
import jaldalix.common.plugin.LogUtils;
import jaldalix.common.plugin.SyncCoordinator.DeviceInfo;
import jaldalix.common.plugin.SyncCoordinatorApi;
import jaldalix.common.plugin.SyncState;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class PollCompensator extends BaseCompensator {

  public PollCompensator(ForegroundChecker foregroundChecker,
                  ChannelApi dataSender,
                  LazyValue<Handler> handlerProvider,
                  IntervalConfig intervalConfig) {
    super(foregroundChecker, dataSender, handlerProvider, intervalConfig);
  }

  @Override
  public void sendCompensation() {
    LogUtils.d("Compensator: start send poll");
    DeviceInfo deviceInfo = ServiceRegistry.get(SyncCoordinatorApi.class).getDeviceInfo();

    if (deviceInfo == null) {
      LogUtils.e("Compensator: device info is null when http pull");
      return;
    }

    SyncDao syncDao = ServiceRegistry.get(SyncDao.class);
    Collection<SyncState> cursors = null;
    try {
      cursors = syncDao.queryDataByDidAndUid(deviceInfo.did, deviceInfo.uid);
    } catch (Exception e) {
      e.printStackTrace();
      // Reported as a should-not-happen error, and this round is skipped.
      SyncLogger.getInstance().ensureNotReachHere(e, "execute sql failed at queryCurrentSyncIdAndCursor when doPull");
      return;
    }

    List<SyncState> compensationList = null;
    if (cursors != null && !cursors.isEmpty()) {
      List<SyncState> requestList = new ArrayList<>();
      // One request per stored item, copying serverCursor, bucket, did, uid and syncId.
      for (SyncState record : cursors) {
        // Fresh objects leave the stored rows unchanged. Any field besides the five copied ones
        // keeps its default.
        SyncState request = new SyncState();
        request.serverCursor = record.serverCursor;
        request.bucketType = record.bucketType;
        request.did = record.did;
        request.uid = record.uid;
        request.syncId = record.syncId;
        requestList.add(request);
      }

      if (!requestList.isEmpty()) {
        compensationList = requestList;
      }
    }

    // Stays null when the query returned null or an empty collection, so sendPolls is never called
    // with an empty list.
    if (compensationList != null) {
      dataSender.sendPolls(compensationList);
    }

  }

  @Override
  public void destroy() {
    super.destroy();
    LogUtils.d("Compensator: cancelPoll");
  }

  @Override
  public int getStatus() {
    // The poll status makes the wrappers' switchToPoll do nothing while this compensator is
    // running.
    return CompensateType.TYPE_POLL;
  }

}
