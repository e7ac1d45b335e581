package com.bytedance.sync.compensate;

import android.os.Handler;

import com.bytedance.sync.LazyValue;
import com.bytedance.sync.SyncLogger;
import com.bytedance.sync.persistence.SyncDao;
import com.ss.android.ug.bus.ServiceRegistry;

import jaldalix.common.plugin.Bucket;
import jaldalix.common.plugin.DataSender;
import jaldalix.common.plugin.DeviceInfoHolder.DeviceInfo;
import jaldalix.common.plugin.DeviceInfoProvider;
import jaldalix.common.plugin.Logger;
import jaldalix.common.plugin.SyncItem;
import jaldalix.common.plugin.SyncOperation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Each round sends one heartbeat carrying the stored Device and User records.
 */
public final class HeartbeatCompensator extends BaseCompensator {

  public HeartbeatCompensator(ForegroundChecker foregroundChecker,
                       DataSender dataSender,
                       LazyValue<Handler> handlerProvider,
                       IntervalConfig intervalConfig) {
    super(foregroundChecker, dataSender, handlerProvider, intervalConfig);
  }

  @Override
  public void sendCompensation() {
    DeviceInfo deviceInfo = ServiceRegistry.get(DeviceInfoProvider.class).getDeviceInfo();

    // Missing device info skips only this round. pollTask still schedules the next one.
    if (deviceInfo == null) {
      Logger.d("Compensator: ignore when send heartbeat,because device info is null");
      return;
    }

    Logger.d("Compensator: start send heartbeat");

    SyncDao syncDao = ServiceRegistry.get(SyncDao.class);
    Collection<SyncItem> cursorMap = null;
    try {
      cursorMap = syncDao.queryDataByDidAndUid(deviceInfo.did,
          deviceInfo.version);
    } catch (Exception e) {
      e.printStackTrace();
      SyncLogger.getEnsure()
              .ensureNotReachHere(e, "execute sql failed at queryCurrentSyncIdAndCursor when doSendHeartBeat");
      // A failed query also skips only this round.
      return;
    }

    List<SyncItem> syncItems = new ArrayList<>();
    // Always two items, Device then User, even when nothing is stored.
    syncItems.add(getOrCreateRecord(Bucket.Device, cursorMap));
    syncItems.add(getOrCreateRecord(Bucket.User, cursorMap));

    dataSender.sendEvents(deviceInfo, syncItems,
            SyncOperation.SyncHeartbeat);
  }

  /**
   * Returns the first stored item with this bucket. When none matches or the collection is null,
   * it returns a new item with only the bucket set.
   */
  private SyncItem getOrCreateRecord(Bucket bucketType, Collection<SyncItem> cursorMap) {
    SyncItem record = null;
    if (cursorMap != null) {
      for (SyncItem r : cursorMap) {
        if (r.bucket == bucketType) {
          record = r;
          break;
        }
      }
    }

    if (record == null) {
      record = new SyncItem();
      record.bucket = bucketType;
    }

    return record;
  }

  @Override
  public void destroy() {
    super.destroy();
    Logger.d("Compensator: cancelHeartBeat");
  }

  @Override
  public int getStatus() {
    return CompensateType.TYPE_HEART_BEAT;
  }
}
