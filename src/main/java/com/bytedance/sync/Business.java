/*
 * Implements one business's SyncHandle over a shared SessionRegistry. send queues the payload on
 * SyncExecutor, where store tags it with the device's did and uid, takes its bucket from the
 * stored business record, inserts it, and then asks PayloadUploader for the next payload. Listener
 * calls go to the registry's ListenerDispatcher for this id and do nothing when there is no
 * session; remove drops the id.
 */
package com.bytedance.sync;

import android.content.Context;

import com.bytedance.sync.persistence.SyncDao;
import com.ss.android.ug.bus.ServiceRegistry;

import jaldalix.common.plugin.Bucket;
import jaldalix.common.plugin.BusinessEntity;
import jaldalix.common.plugin.LogUtils;
import jaldalix.common.plugin.PayloadUploader;
import jaldalix.common.plugin.SyncCoordinator;
import jaldalix.common.plugin.SyncCoordinatorApi;
import jaldalix.common.plugin.SyncExecutor;
import jaldalix.common.plugin.SyncHandle;
import jaldalix.common.plugin.SyncListener;
import jaldalix.common.plugin.UploadSyncLog;

import java.util.Collections;
import java.util.List;

/**
 * The real handle of one business: uploads are stored, then sent by the uploader; listeners live
 * in the business's ListenerDispatcher.
 */
public class Business implements SyncHandle {
    private final long bizId;
    private final SessionRegistry registry;

    /**
     * The Long is unboxed into the field, so a null id throws NullPointerException here.
     */
    public Business(Long bizId, SessionRegistry registry) {
        this.bizId = bizId;
        this.registry = registry;
    }

    /**
     * Stores the upload and hands it to the uploader on the sync executor (the database is not
     * used on the caller's thread); the result says it was taken.
     */
    @Override
    public SendResult send(Context context, final byte[] data) {
        SyncExecutor.execute(new Runnable() {
            @Override
            public void run() {
                store(data);
            }
        });
        // The result is always a success, even when store fails later; it reports only that the
        // task was queued.
        return new SendResult(true, null);
    }

    private void store(byte[] data) {
        SyncCoordinator.DeviceInfo deviceInfo = ServiceRegistry.get(SyncCoordinatorApi.class).getDeviceInfo();
        SyncDao syncDao = ServiceRegistry.get(SyncDao.class);
        UploadSyncLog item = new UploadSyncLog();
        item.businessId = bizId;
        item.data = data;
        item.did = deviceInfo.did;
        item.uid = deviceInfo.uid;
        // The server names the bucket of each business; until it has, uploads go to the device.
        item.bucket = Bucket.Device;
        try {
            List<BusinessEntity> known = syncDao.queryBusinessesByIds(Collections.singleton(bizId));
            // Only one id is queried, so the first row is its record; a missing row or a null
            // bucketType keeps Device.
            if (known != null && !known.isEmpty() && known.get(0).bucketType != null) {
                item.bucket = known.get(0).bucketType;
            }
            syncDao.insertUploadItem(item);
        } catch (Exception e) {
            // On a database failure the upload is dropped and the uploader is not nudged.
            SyncLogger.getInstance().ensureNotReachHere(e, "execute sql failed when insertUploadItem");
            return;
        }
        LogUtils.d("stored upload of business " + bizId);
        // The uploader is nudged only after the insert, so the new row is there when it looks.
        ServiceRegistry.get(PayloadUploader.class).sendNextPayload();
    }

    @Override
    public void addListener(SyncListener listener) {
        ListenerDispatcher session = registry.getSession(bizId);
        if (session != null) {
            session.addListener(listener);
        }
    }

    @Override
    public void removeListener(SyncListener listener) {
        ListenerDispatcher session = registry.getSession(bizId);
        if (session != null) {
            session.removeListener(listener);
        }
    }

    @Override
    public void remove() {
        registry.remove(bizId);
    }
}
