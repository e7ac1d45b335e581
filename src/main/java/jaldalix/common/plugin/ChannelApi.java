package jaldalix.common.plugin;

import com.ss.android.ug.bus.BusService;

import java.util.List;

/**
 * Outgoing sync operations, exposed as a bus service.
 */
public interface ChannelApi extends BusService {
    void sendAck(SyncState resourceItem);

    boolean isConnected();

    void sendEvents(SyncCoordinator.DeviceInfo deviceInfo, List<SyncState> list, SyncOperation syncOperation);

    void sendPacket(SyncProtocol syncProtocol);

    void sendPolls(List<SyncState> list);

    void sendCalibration(long j, Bucket bucket, String str);

    /**
     * In ChannelSender, z becomes the request's merged flag.
     */
    void sendPayload(long j, List<UploadSyncLog> list, boolean z);
}
