/*
 * Delivers stored sync data to the listeners registered in SessionRegistry for each business id.
 * Sync logs and snapshots are loaded through SyncDao and filtered by session and listeners;
 * snapshots are also filtered by the current device from SyncCoordinator. Each one becomes a
 * PushPayload whose bytes come either straight from the row or from a file read through
 * FileStorage. The stored state changes first, by deleting the log or saving the snapshot as
 * notified, and only then are listeners called on a thread-pool task. querySyncData instead
 * answers a caller synchronously by running a snapshot lookup on the looper from looperProvider.
 */
package jaldalix.common.plugin;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bytedance.common.utility.StringEncryptUtils;
import com.bytedance.sync.EventReporter;
import com.bytedance.sync.LazyValue;
import com.bytedance.sync.ListenerDispatcher;
import com.bytedance.sync.SessionRegistry;
import com.bytedance.sync.SyncLogger;
import com.bytedance.sync.persistence.SyncDao;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.ss.android.ug.bus.ServiceRegistry;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;

public final class SyncLogDispatcher implements SyncEventNotifier {
  /**
   * Every PatchProxy.proxy call in this class passes this field; when a call returns non-null,
   * that result replaces the method's own body.
   */
  public static ChangeQuickRedirect changeQuickRedirect;
  private final SessionRegistry sessionRegistry;

  /**
   * Source of the current device info, did and uid, which filters snapshots and picks which logs
   * pushPendingLogs loads.
   */
  private final SyncCoordinator syncCoordinator;

  /**
   * Supplies the looper that querySyncData runs its lookup on; it is also compared with
   * Looper.myLooper() to decide whether to run inline.
   */
  private final LazyValue<Looper> looperProvider;

  /**
   * Built lazily, so the Handler is created on looperProvider's looper only the first time
   * querySyncData needs to post.
   */
  private final LazyValue<Handler> handlerProvider;

  public SyncLogDispatcher(SessionRegistry sessionRegistry, SyncCoordinator syncCoordinator,
                           LazyValue<Looper> looperProvider) {
    this.sessionRegistry = sessionRegistry;
    this.syncCoordinator = syncCoordinator;
    this.looperProvider = looperProvider;

    handlerProvider = new LazyValue<Handler>() {
      public static ChangeQuickRedirect changeQuickRedirect;
      @Override
      public Handler create(Object... params) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{params}, this, changeQuickRedirect, false, "7303ad6cb26720ac2e7c241fcbdbfd38");
        return proxy != null ? (Handler) proxy.result : new Handler((Looper) ZeusTransformUtils.preCheckCast(looperProvider.get(), Looper.class, "jaldalix.plugin.common"));
      }
    };
  }

  /**
   * Delivers every stored log of a sync id, in cursor order.
   */
  public void dispatchSyncLogs(long syncId) {
    List<SyncLog> logs;
    try {
      logs = ServiceRegistry.get(SyncDao.class).querySyncLogsByRange(syncId, Integer.MAX_VALUE, 0);
    } catch (Exception e) {
      // A query failure is logged and nothing is delivered; a null list likewise delivers nothing.
      SyncLogger.getInstance().ensureNotReachHere(e, "execute sql failed when querySyncLogsByRange");
      return;
    }
    if (logs != null) {
      for (SyncLog log : logs) {
        // Each log goes through dispatchSyncLog, so each one is deleted or kept by the rules of
        // processSyncLog on its own.
        dispatchSyncLog(log);
      }
    }
  }

  /**
   * Once the server has answered for a bucket, the snapshots not yet delivered go out.
   */
  @Override
  public void notifyBucket(Bucket bucket) {
    // The bucket argument is not read, so one call scans every pending snapshot of all buckets.
    notifySnapshots();
  }

  void dispatchSyncLog(SyncLog dbData) {
    if (PatchProxy.proxy(new Object[]{dbData}, this, changeQuickRedirect, false, "0f41696c8234dd676b4e5abbc4f53e69") != null) {
        return;
      }

    // A null log is ignored before FileStorage is fetched from ServiceRegistry.
    if (dbData == null) {
      return;
    }

    FileStorage fileStorage = (FileStorage) ZeusTransformUtils.preCheckCast(ServiceRegistry.get(FileStorage.class), FileStorage.class, "jaldalix.plugin.common");
    processSyncLog(dbData, fileStorage);
  }

  /**
   * Per entry: invalid entries are removed without notifying; entries with no session or no
   * listeners stay stored; otherwise the payload is built, the entry removed, and only then are
   * listeners told. Mapping: did becomes messageId, uid the topic, cursor the sequence, logged as
   * cursor.
   */
  private void processSyncLog(SyncLog dbData, FileStorage fileStorage) {
    if (PatchProxy.proxy(new Object[]{dbData, fileStorage}, this, changeQuickRedirect, false, "14eb0e3d0db9cc172626c1ce16ed1d31") != null) {
        return;
      }

    // The storage passed in is re-wrapped through ZeusTransformUtils.wrapperContextForParams
    // before any read.
    fileStorage = (FileStorage) ZeusTransformUtils.wrapperContextForParams(fileStorage, FileStorage.class, "jaldalix.plugin.common");

    // Invalid entries are checked first, so they are dropped even when no session exists for their
    // business.
    if (dbData.status == ValidFlag.InValid) {
      LogUtils.debug("status is invalid ,delete it." + "syncId = " + dbData.syncId + ", cursor = " + dbData.cursor);
      removeSyncLog(dbData);
      return;
    }

    // Sessions are looked up by the business id.
    ListenerDispatcher session = sessionRegistry.getSession(dbData.businessId);
    // Entries without a registered session are not touched, so they remain stored for the next
    // pass over them.
    if (session == null) {
      LogUtils.debug("business not register,ignore it." + " syncId = " + dbData.syncId + ", cursor = " + dbData.cursor);
      return;
    }

    // Listeners are read once here, and the same array is later handed to notifyListeners.
    Object[] listeners = session.snapshotListeners();
    if (listeners == null || listeners.length <= 0) {
      LogUtils.debug("listener is empty ,ignore it." + "syncId = " + dbData.syncId + ", cursor = " + dbData.cursor);
      return;
    }

    SyncHandle.PushPayload pushPayload = new SyncHandle.PushPayload();
      // For FILE_PATH entries, data holds a UTF-8 path, and listeners get the file's bytes as
      // they are. If the read returns null, the error is reported and the entry stays
      // stored.
      if (dbData.dataType == OriginType.FILE_PATH) {
        try {
          byte[] fs = fileStorage.readFile(dbData.syncId, new String(dbData.data, "UTF-8"));
          if (fs == null) {
            reportError(dbData.syncId, dbData.bucketType, "deserialization failed when submit synclog");
            return;
          }
          pushPayload.data = fs;
        } catch (UnsupportedEncodingException e) {
          e.printStackTrace();
          reportError(dbData.syncId, dbData.bucketType, "byte to str failed when submit synclog");
          return;
        }
      } else {
        pushPayload.data = dbData.data;
      }
    pushPayload.messageId = dbData.did;
    pushPayload.topic = dbData.uid;
    pushPayload.sequence = dbData.cursor;

    // Because deletion happens before notification, a failed delete keeps the entry stored and its
    // listeners silent.
    if (removeSyncLog(dbData)) {
      notifyListeners(listeners, pushPayload, dbData.syncId, dbData.bucketType, dbData.businessId, dbData.ts);
    } else {
      LogUtils.error("delete synclog failed, not notify, syncId = " + dbData.syncId + ", cursor = " + dbData.cursor);
    }
  }

  /**
   * Returns what deleteSyncLog reports. The file behind a FILE_PATH entry is deleted only when that
   * succeeds, and an encoding failure on delete does not change the result.
   */
  private boolean removeSyncLog(SyncLog dbData) {
    PatchProxyResult proxy = PatchProxy.proxy(new Object[]{dbData}, this, changeQuickRedirect, false, "0d6d0b23b1dda6fc2f928b39d7aef163");
    if (proxy != null) {
        return (boolean) proxy.result;
    }

    SyncDao dao = (SyncDao) ZeusTransformUtils.preCheckCast(ServiceRegistry.get(SyncDao.class), SyncDao.class, "jaldalix.plugin.common");
    // The row is removed first, and the file is deleted only once the row is gone. The file's path
    // is the same UTF-8 text of data that readFile used.
    boolean result = dao.deleteSyncLog(dbData);
    if (result && dbData.dataType == OriginType.FILE_PATH) {
      FileStorage fileStorage = (FileStorage) ZeusTransformUtils.preCheckCast(ServiceRegistry.get(FileStorage.class), FileStorage.class, "jaldalix.plugin.common");
      try {
        fileStorage.deleteFile(new String(dbData.data, "UTF-8"));
      } catch (UnsupportedEncodingException e) {
        e.printStackTrace();
      }
    }
    return result
        ;
  }

  /**
   * Queues delivery on the ThreadPools executor, so listeners run off the calling thread and after
   * the stored state has already changed.
   */
  private void notifyListeners(final Object[] listeners, final SyncHandle.PushPayload payload, final long syncId, final Bucket bucketType,
                               final long businessId, final long ts) {
    if (PatchProxy.proxy(new Object[]{listeners, payload, new Long(syncId), bucketType, new Long(businessId), new Long(ts)}, this, changeQuickRedirect, false, "53a0eb14b6b8f0614da898f20752c57c") != null) {
        return;
      }
    ThreadPools.getExecutor().submit(new Runnable() {
      public static ChangeQuickRedirect changeQuickRedirect;

      @Override
      public void run() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "27f38a5833686349a3c98f25d5fe4a0c") != null) {
              return;
            }
        JSONObject params = new JSONObject();
        // The submit event carries the business id, the cursor and an MD5 of the data decoded as a
        // String with the platform default charset.
        JsonUtils.putLong(params, "business", businessId);
        JsonUtils.putLong(params, "cursor", payload.sequence);
        JsonUtils.putString(params, "data_md5", StringEncryptUtils.encrypt(new String(payload.data), "MD5"));
        EventReporter.report("sync_sdk_submit", params);
        SyncLogger.getInstance().recordNotify(payload, syncId, bucketType, businessId, ts);
        // Listeners are called in array order with the same payload object, using the array
        // captured when the task was queued.
        for (Object item : listeners) {
          SyncListener listener = (SyncListener) ZeusTransformUtils.preCheckCast(item, SyncListener.class, "jaldalix.plugin.common");
          listener.onPayload(payload);
        }
      }
    });
  }

  /**
   * Delivers the stored logs of one business for the current device; nothing happens without
   * device info, a stored business entry or stored logs.
   */
  public void pushPendingLogs(Long businessId) {
    if (PatchProxy.proxy(new Object[]{businessId}, this, changeQuickRedirect, false, "0d55791aa45f242d098ad706c42f7d29") != null) {
        return;
      }

    SyncCoordinator.DeviceInfo info = syncCoordinator.getDeviceInfo();
    if (info == null) {
      return;
    }

    HashSet<Long> businessIds = new HashSet<>();
    // queryBusinessesByIds takes a set, here holding only the requested id.
    businessIds.add(businessId);

    SyncDao dao = (SyncDao) ZeusTransformUtils.preCheckCast(ServiceRegistry.get(SyncDao.class), SyncDao.class, "jaldalix.plugin.common");

    List<BusinessEntity> businessInfos;
    try {
      businessInfos = dao.queryBusinessesByIds(businessIds);
    } catch (Exception e) {
      SyncLogger.getInstance().ensureNotReachHere(e, "execute sql failed when queryBusinessInfo");
      e.printStackTrace();
      return;
    }

    if (businessInfos == null || businessInfos.isEmpty()) {
      return;
    }

    BusinessEntity info1 = null;
    // Takes the first entry that is non-null after the cast; its bucket decides the uid below.
    for (Object o : businessInfos) {
      info1 = (BusinessEntity) ZeusTransformUtils.preCheckCast(o, BusinessEntity.class, "jaldalix.plugin.common");
      if (info1 != null) {
        break;
      }
    }

    if (info1 == null) {
      return;
    }

    // Device-bucket businesses are queried with uid "0"; every other bucket uses the device
    // info's uid.
    String uid = "0";
    if (info1.bucketType != Bucket.Device) {
      uid = info.uid;
    }

    List<SyncLog> syncLogs;
    try {
      // Logs are selected by the current did, the uid chosen above and the stored business id.
      syncLogs = dao.querySyncLogsByBusiness(info.did, uid, info1.businessId);
    } catch (Exception e) {
      SyncLogger.getInstance().ensureNotReachHere(e, "execute sql failed when queryOneByOneSyncLog");
      e.printStackTrace();
      return;
    }
    if (syncLogs == null || syncLogs.isEmpty()) {
      return;
    }

    // Session and listeners are checked once here so all work can be skipped early; processSyncLog
    // checks them again for each entry.
    ListenerDispatcher session = sessionRegistry.getSession(businessId);
    if (session == null) {
      return;
    }

    Object[] listeners = session.snapshotListeners();
    if (listeners == null || listeners.length <= 0) {
      return;
    }

    FileStorage fileStorage = (FileStorage) ZeusTransformUtils.preCheckCast(ServiceRegistry.get(FileStorage.class), FileStorage.class, "jaldalix.plugin.common");
    for (Object syncLog1 : syncLogs) {
      SyncLog dbData = (SyncLog) ZeusTransformUtils.preCheckCast(syncLog1, SyncLog.class, "jaldalix.plugin.common");
      // Each log is handled as in dispatchSyncLog: invalid ones are deleted, others are delivered
      // and deleted, or kept when a file read or the delete fails.
      processSyncLog(dbData, fileStorage);
    }
  }

  /**
   * Delivers each stored snapshot that has listeners and whose did matches the current device;
   * User-bucket snapshots must also match the current uid by SyncIdUtils.isSameId. A failed
   * file read skips only that snapshot.
   */
  public void notifySnapshots() {
    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "5602adc9d4db0792471797664e0c8b90") != null) {
        return;
      }

    SyncDao syncDao = (SyncDao) ZeusTransformUtils.preCheckCast(ServiceRegistry.get(SyncDao.class), SyncDao.class, "jaldalix.plugin.common");

    List<Snapshot> businessDataList;
    try {
      businessDataList = syncDao.queryPendingSnapshots();
    } catch (Exception e) {
      e.printStackTrace();
      SyncLogger.getInstance().ensureNotReachHere(e, "execute sql failed. notifySnapshots .");
      return;
    }

    if (businessDataList == null || businessDataList.isEmpty()) {
      return;
    }

    // Device info is read after the query; when it is null, no snapshot is delivered in this pass.
    SyncCoordinator.DeviceInfo info = syncCoordinator.getDeviceInfo();
    if (info == null) {
      return;
    }

    FileStorage fileStorage = (FileStorage) ZeusTransformUtils.preCheckCast(ServiceRegistry.get(FileStorage.class), FileStorage.class, "jaldalix.plugin.common");
    for (Object businessData : businessDataList) {
      Snapshot snapshot = (Snapshot) ZeusTransformUtils.preCheckCast(businessData, Snapshot.class, "jaldalix.plugin.common");
      // Snapshots are matched to sessions by their own business id; a snapshot without a session
      // or listeners is left pending.
      ListenerDispatcher session = sessionRegistry.getSession(snapshot.businessId);
      if (session == null) {
        continue;
      }

      Object[] listeners = session.snapshotListeners();
      if (listeners != null && listeners.length > 0) {
        // did must match through TextUtils.equals, so a null did on both sides counts as a match.
        if (!TextUtils.equals(snapshot.did, info.did)) {
          continue;
        }

        if (snapshot.bucket == Bucket.User) {
          // Buckets other than User skip this uid check entirely.
          if (!SyncIdUtils.isSameId(snapshot.uid, info.uid)) {
            continue;
          }
        }
      } else {
        continue;
      }

      SyncHandle.PushPayload pushPayload = new SyncHandle.PushPayload();
      if (snapshot.dataType == OriginType.FILE_PATH) {
        try {
          byte[] fs = fileStorage.readFile(snapshot.syncId, new String(snapshot.data, "UTF-8"));
          if (fs == null) {
            reportError(snapshot.syncId, snapshot.bucket, "deserialization failed when submit snapshots");
            // An unreadable file skips this snapshot without saving it, so it stays pending for
            // the next pass.
            continue;
          }
          pushPayload.data = fs;
        } catch (UnsupportedEncodingException e) {
          reportError(snapshot.syncId, snapshot.bucket, "deserialization failed when submit snapshots");
          continue;
        }
      } else {
        pushPayload.data = snapshot.data;
      }
      pushPayload.messageId = snapshot.did;
      pushPayload.topic = snapshot.uid;
      pushPayload.sequence = snapshot.cursor;
      // The row is written back with notified equal to cursor before any listener is told;
      // cursor 42 stores notified 42.
      snapshot.notified = snapshot.cursor;

      try {
        // A failed save logs and returns, which ends the whole pass: snapshots already handled
        // stay notified, and the rest wait for the next call.
        syncDao.saveSnapshot(snapshot);
      } catch (Exception e) {
        e.printStackTrace();
        SyncLogger.getInstance().ensureNotReachHere(e, "execute sql failed when changeSnapshotToNotified.");
        return;
      }

            notifyListeners(listeners, pushPayload, snapshot.syncId, snapshot.bucket, snapshot.businessId, snapshot.ts);
    }
  }

  /**
   * Passes the sync id, bucket and message to the CalibrationHandler from ServiceRegistry; file
   * read failures in both delivery paths end up here.
   */
  private void reportError(long syncId, Bucket bucket, String errorMsg) {
    if (PatchProxy.proxy(new Object[]{new Long(syncId), bucket, errorMsg}, this, changeQuickRedirect, false, "7630160f022f1d2ff82a18868652183e") != null) {
        return;
      }
    CalibrationHandler calibrationHandler = (CalibrationHandler) ZeusTransformUtils.preCheckCast(ServiceRegistry.get(CalibrationHandler.class), CalibrationHandler.class, "jaldalix.plugin.common");
    calibrationHandler.calibrate(syncId, bucket, errorMsg);
  }

  /**
   * Looks up the stored snapshot on the sync looper thread and waits for the result.
   */
  public SyncHandle.PushPayload querySyncData(final long businessId, final Bucket bucket, final String name) {
    PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Long(businessId), bucket, name}, this, changeQuickRedirect, false, "ed557732835737ba411d08b757cf9856");
    if (proxy != null) {
        return (SyncHandle.PushPayload) proxy.result;
    }
    // A one-element array lets the Runnable hand its result back to this method.
    final SyncHandle.PushPayload[] resultData = new SyncHandle.PushPayload[1];
    // The device id is read on the calling thread before the task is built, so the task compares
    // against that value.
    final String did = syncCoordinator.getDeviceInfo().did;
    final CountDownLatch count = new CountDownLatch(1);
    Runnable task = new Runnable() {
      public static ChangeQuickRedirect changeQuickRedirect;
      @Override
      public void run() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "abd3e3b0748bcc740fd21d66ce723dd2") != null) {
            return;
        }
        SyncDao syncDao = (SyncDao) ZeusTransformUtils.preCheckCast(ServiceRegistry.get(SyncDao.class), SyncDao.class, "jaldalix.plugin.common");
        List<Snapshot> snapshots = syncDao.querySnapshotsByBusiness(businessId);
        // With no list, the latch is released and the method returns null.
        if (snapshots == null) {
          if (count.getCount() > 0) {
            count.countDown();
          }
          return;
        }
        FileStorage fileStorage = (FileStorage) ZeusTransformUtils.preCheckCast(ServiceRegistry.get(FileStorage.class), FileStorage.class, "jaldalix.plugin.common");
        for (Object obj : snapshots) {
          Snapshot snapshot = (Snapshot) ZeusTransformUtils.preCheckCast(obj, Snapshot.class, "jaldalix.plugin.common");
          // The first match wins: same bucket and device, plus the same uid for User buckets.
          // Snapshots whose file cannot be read are skipped and the search goes on.
          if (snapshot == null || snapshot.bucket != bucket || !TextUtils.equals(did, snapshot.did)) {
            continue;
          }

          if (bucket == Bucket.User) {
            if (!SyncIdUtils.isSameId(name, snapshot.uid)) {
              continue;
            }
          }

          SyncHandle.PushPayload item = new SyncHandle.PushPayload();
          if (snapshot.dataType == OriginType.FILE_PATH) {
            try {
              byte[] fs = fileStorage.readFile(snapshot.syncId, new String(snapshot.data, "UTF-8"));
              if (fs == null) {
                continue;
              }
              item.data = fs;
            } catch (UnsupportedEncodingException e) {
              continue;
            }
          } else {
            item.data = snapshot.data;
          }
          // Unlike the delivery paths, sequence is not set on the returned payload.
          item.messageId = snapshot.did;
          item.topic = snapshot.uid;
          resultData[0] = item;
          break;
        }
        if (count.getCount() > 0) {
          count.countDown();
        }
      }
    };
    // On the sync looper itself the task runs inline, because posting and then awaiting from that
    // thread would block it and the posted task could never run.
    if (looperProvider.get() == Looper.myLooper()) {
      task.run();
    } else {
      ((Handler) ZeusTransformUtils.preCheckCast(handlerProvider.get(), Handler.class, "jaldalix.plugin.common")).post(task);
      try {
        count.await();
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
    }
    // Null when no snapshot matches or when every matching file read fails.
    return resultData[0];
  }

  public SyncHandle.PushPayload queryDeviceData(long businessId) {
    PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Long(businessId)}, this, changeQuickRedirect, false, "d75e40ccb5ad847ca833ff06df40d434");
    // Device lookups pass no name, so the uid check in querySyncData is skipped.
    return proxy != null ? ((SyncHandle.PushPayload) proxy.result) : querySyncData(businessId, Bucket.Device, null);
  }

  /**
   * userId is compared with the stored uid through SyncIdUtils.isSameId.
   */
  public SyncHandle.PushPayload queryUserData(long businessId, String userId) {
    PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Long(businessId), userId}, this, changeQuickRedirect, false, "c3e2acd701b46ebd630cad6b5f28c78a");
    return proxy != null ? ((SyncHandle.PushPayload) proxy.result) : querySyncData(businessId, Bucket.User, userId);
  }
}
