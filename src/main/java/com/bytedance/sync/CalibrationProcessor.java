/*
 * Handles a calibration request for one sync id in three steps: it optionally drops that id's
 * queued events, then deletes its stored sync data through the SyncDao from ServiceRegistry, and
 * only when the delete succeeds does it forward the request to the channel sender.
 */
package com.bytedance.sync;

import com.bytedance.sync.persistence.SyncDao;
import com.ss.android.ug.bus.ServiceRegistry;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import jaldalix.common.plugin.Bucket;
import jaldalix.common.plugin.CalibrationHandler;
import jaldalix.common.plugin.ChannelApi;
import jaldalix.common.plugin.ChannelSender;
import jaldalix.common.plugin.EventQueueManager;
import jaldalix.common.plugin.LogUtils;

public class CalibrationProcessor implements CalibrationHandler {
    private final ChannelApi calibrationSink;

    public CalibrationProcessor(ChannelSender channelSender) {
        this.calibrationSink = channelSender;
    }

    @Override
    public void calibrate(long syncId, Bucket bucket, String errMessage) {
        // Passes clearQueue as false, so any events already queued for this sync id stay in the
        // queue.
        calibrate(syncId, bucket, errMessage, false);
    }

    @Override
    public void calibrate(long syncId, Bucket bucket, String errMessage, boolean clearQueue) {
        SyncDao syncDao = (SyncDao) ZeusTransformUtils.preCheckCast(ServiceRegistry.get(SyncDao.class), SyncDao.class, "jaldalix.plugin.common");
        EventQueueManager eventQueueManager = (EventQueueManager) ZeusTransformUtils.preCheckCast(ServiceRegistry.get(EventQueueManager.class), EventQueueManager.class, "jaldalix.plugin.common");
        if (clearQueue) {
            eventQueueManager.removeEvents(syncId);
        }
        // A false result from the delete skips the send, and because the method returns nothing,
        // the outcome shows only in the log.
        if (syncDao.deleteSyncData(syncId)) {
            LogUtils.i("MsgProcessor#handleMessage send calibration event, syncId = " + syncId + ",err = " + errMessage);
            this.calibrationSink.sendCalibration(syncId, bucket, errMessage);
        } else {
            LogUtils.e("MsgProcessor#handleMessage send calibration event failed, syncId = " + syncId);
        }
    }
}
