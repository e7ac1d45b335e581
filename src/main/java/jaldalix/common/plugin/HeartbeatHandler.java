/*
 * Handles heartbeat messages of type Event. It merges the heartbeat's first cursor into the stored
 * SyncState for the header's sync id, parses the business list carried in the header infos, and
 * saves both through SyncDao. After a successful save it marks the bucket bound on the
 * SyncStateUpdater and asks the SyncEventNotifier from ServiceRegistry to deliver for that bucket.
 * accept returns false for messages it does not take, and true once it has handled one, even when
 * a database step fails.
 */
package jaldalix.common.plugin;

import com.bytedance.sync.SyncLogger;
import com.bytedance.sync.persistence.SyncDao;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.ss.android.ug.bus.ServiceRegistry;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okio.ByteString;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HeartbeatHandler implements ProtocolFilter {
  public static ChangeQuickRedirect changeQuickRedirect;
  private final SyncStateUpdater syncStateUpdater;

  public HeartbeatHandler(SyncStateUpdater syncStateUpdater) {
    this.syncStateUpdater = syncStateUpdater;
  }

  @Override public boolean accept(SyncProtocol message) {
    // When PatchProxy.proxy returns a result, that value replaces the whole method; otherwise the
    // body below runs.
    PatchProxyResult proxy = PatchProxy.proxy(new Object[]{message}, this, changeQuickRedirect, false, "9ea724e72f155b2f5e83b6d7e6e80358");
    if (proxy != null) {
        return (boolean) proxy.result;
    }
    if (message.header == null) {
      return false;
    }
    if (message.header.flag != MessageType.Event) {
      return false;
    }

    // The first cursor must exist and payloads must be non-null, though payloads are not read any
    // further here.
    if (message.cursors == null || message.payloads == null || message.cursors.isEmpty() ||
      message.cursors.get(0) == null) {
      return false;
    }

    long resourceId = message.header.syncId;
    // A missing bucket falls back to Device for the parsed businesses and for markBound, while the
    // state row below takes the header bucket as it is.
    Bucket bucket = message.header.bucket != null ? message.header.bucket : Bucket.Device;

    SyncDao syncDao = (SyncDao) ZeusTransformUtils.preCheckCast(ServiceRegistry.get(SyncDao.class), SyncDao.class, "jaldalix.plugin.common");
    SyncState localCursor;
    try {
      localCursor = syncDao.findStateBySyncId(String.valueOf(resourceId));
    } catch (Exception e) {
      e.printStackTrace();
      SyncLogger.getInstance().ensureNotReachHere(e, "execute sql failed when queryLocalCursor when receive heartbeat");
      // A failed lookup still counts as handled, so nothing is written for this heartbeat.
      return true;
    }

    if (localCursor == null) {
      localCursor = new SyncState();
    }

    localCursor.syncId = resourceId;
    localCursor.bucketType = message.header.bucket;
    localCursor.did = message.header.did;
    localCursor.uid = message.header.uid;
    long newCursor = ((SyncCursor) ZeusTransformUtils.preCheckCast(message.cursors.get(0), SyncCursor.class, "jaldalix.plugin.common")).cursor == null ?
      0 : ((SyncCursor) ZeusTransformUtils.preCheckCast(message.cursors.get(0), SyncCursor.class, "jaldalix.plugin.common")).cursor;

    // The stored cursor only moves forward: local 100 with heartbeat 90 keeps 100. A missing
    // cursor counts as 0.
    if (newCursor > localCursor.reportCursor) {
      localCursor.reportCursor = newCursor;
    }
    SyncLogger.getInstance().recordCursor(localCursor, newCursor);
    List<BusinessEntity> businessInfos = new ArrayList<>();
    Map<Integer, ByteString> infos = message.header.infos;
    // Without a business entry the method declines, and the cursor changes already made on
    // localCursor are never saved.
    if (infos == null || infos.get(ContentType.Business.getValue()) == null) {
      LogUtils.error("heartbeat don't have business");
      return false;
    }
    String businessJson = ((ByteString) ZeusTransformUtils.preCheckCast(infos.get(ContentType.Business.getValue()), ByteString.class, "jaldalix.plugin.common")).utf8();
    try {
      JSONArray jsonArray = new JSONArray(businessJson);
      // Each object's ID becomes the business id, 0 when absent, and ConsumeType goes through
      // ConsumeTypeConverter. Non-object items are skipped, so [{"ID":5,"ConsumeType":1}, 3] gives
      // one entity. Unparseable JSON leaves the list empty, and the state is still saved.
      for (int i = 0 ;i < jsonArray.length();i++) {
        JSONObject jo = jsonArray.optJSONObject(i);
        if (jo != null) {
          BusinessEntity businessInfo = new BusinessEntity();
          businessInfo.businessId = jo.optLong("ID");
          businessInfo.consumeType = ConsumeTypeConverter.toConsumeType(jo.optInt("ConsumeType"));
          businessInfo.bucketType = bucket;
          businessInfos.add(businessInfo);
        }
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }

    BusinessEntity[] arr = new BusinessEntity[businessInfos.size()];
    businessInfos.toArray(arr);
    LogUtils.debug("sync businesses,size = " + businessInfos.size());
    try {
      // Order matters here: markBound and the notify run only after insertBusinesses succeeds. Any
      // exception in this block is logged, and the heartbeat still returns true.
      syncDao.insertBusinesses(localCursor, arr);
      syncStateUpdater.markBound(bucket);
      SyncEventNotifier syncEventNotifier = (SyncEventNotifier) ZeusTransformUtils.preCheckCast(ServiceRegistry
      .get(SyncEventNotifier.class), SyncEventNotifier.class, "jaldalix.plugin.common");
      syncEventNotifier.notifyBucket(localCursor.bucketType);
    } catch (Exception e) {
      SyncLogger.getInstance().ensureNotReachHere(e, "execute sql failed when bindUploadSyncId");
    }

    return true;
  }
}
