/*
 * Declares the outgoing operations of the sync channel as a BusService: sends for ACKs, events,
 * polls, calibrations, payloads and raw packets, plus a check of whether the channel is connected.
 */
package jaldalix.common.plugin;

import com.ss.android.ug.bus.BusService;

import java.util.List;

public interface ChannelApi extends BusService {
    void sendAck(SyncState state);

    boolean isConnected();

    void sendEvents(SyncCoordinator.DeviceInfo deviceInfo, List<SyncState> list, SyncOperation syncOperation);

    void sendPacket(SyncProtocol syncProtocol);

    void sendPolls(List<SyncState> list);

    void sendCalibration(long syncId, Bucket bucket, String errMessage);

    /**
     * In ChannelSender, forceFallback is set on the MessageBatch it registers.
     */
    void sendPayload(long syncId, List<UploadSyncLog> list, boolean forceFallback);
}
