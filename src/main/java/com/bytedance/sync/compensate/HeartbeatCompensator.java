/*
 * Sends a heartbeat for the current device and user. Each run fetches device info, loads the
 * stored sync states for its did and uid from SyncDao, and sends one Device-bucket and one
 * User-bucket state through dataSender as a SyncHeartbeat event. Missing device info or a failed
 * query skips only that send; the base class still schedules the next run.
 */
package com.bytedance.sync.compensate;

import android.os.Handler;

import com.bytedance.sync.LazyValue;
import com.bytedance.sync.SyncLogger;
import com.bytedance.sync.persistence.SyncDao;
import com.ss.android.ug.bus.ServiceRegistry;

import jaldalix.common.plugin.Bucket;
import jaldalix.common.plugin.ChannelApi;
import jaldalix.common.plugin.LogUtils;
import jaldalix.common.plugin.SyncCoordinator.DeviceInfo;
import jaldalix.common.plugin.SyncCoordinatorApi;
import jaldalix.common.plugin.SyncState;
import jaldalix.common.plugin.SyncOperation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class HeartbeatCompensator extends BaseCompensator {

  public HeartbeatCompensator(ForegroundChecker foregroundChecker,
                       ChannelApi dataSender,
                       LazyValue<Handler> handlerProvider,
                       IntervalConfig intervalConfig) {
    super(foregroundChecker, dataSender, handlerProvider, intervalConfig);
  }

  @Override
  public void sendCompensation() {
    DeviceInfo deviceInfo = ServiceRegistry.get(SyncCoordinatorApi.class).getDeviceInfo();

    if (deviceInfo == null) {
      LogUtils.d("Compensator: ignore when send heartbeat,because device info is null");
      return;
    }

    LogUtils.d("Compensator: start send heartbeat");

    SyncDao syncDao = ServiceRegistry.get(SyncDao.class);
    Collection<SyncState> cursors = null;
    try {
      cursors = syncDao.queryDataByDidAndUid(deviceInfo.did,
          deviceInfo.uid);
    } catch (Exception e) {
      e.printStackTrace();
      SyncLogger.getInstance()
              .ensureNotReachHere(e, "execute sql failed at queryCurrentSyncIdAndCursor when doSendHeartBeat");
      // A failed query is reported through SyncLogger, and nothing is sent this round.
      return;
    }

    // The list always holds two items, Device first and then User, whether or not any state was
    // stored.
    List<SyncState> syncItems = new ArrayList<>();
    syncItems.add(getOrCreateRecord(Bucket.Device, cursors));
    syncItems.add(getOrCreateRecord(Bucket.User, cursors));

    dataSender.sendEvents(deviceInfo, syncItems,
            SyncOperation.SyncHeartbeat);
  }

  /**
   * Returns the first stored state whose bucketType is the same reference as bucketType. With null
   * cursors or no match, it returns a new SyncState that has only bucketType set, so a bucket that
   * was never synced is still reported.
   */
  private SyncState getOrCreateRecord(Bucket bucketType, Collection<SyncState> cursors) {
    SyncState record = null;
    if (cursors != null) {
      for (SyncState r : cursors) {
        if (r.bucketType == bucketType) {
          record = r;
          break;
        }
      }
    }

    if (record == null) {
      record = new SyncState();
      record.bucketType = bucketType;
    }

    return record;
  }

  @Override
  public void destroy() {
    super.destroy();
    LogUtils.d("Compensator: cancelHeartBeat");
  }

  @Override
  public int getStatus() {
    // Lets the wrappers see that this compensator sends heartbeats, which their switchToPoll
    // replaces.
    return CompensateType.TYPE_HEART_BEAT;
  }
}
