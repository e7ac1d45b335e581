/*
 * Service fetched through ServiceRegistry. PayloadUploader calls getDeviceInfo once per pass and
 * uses its did and uid to find each bucket's state and its pending uploads.
 */
package jaldalix.common.plugin;

import com.ss.android.ug.bus.BusService;
import com.ss.android.ug.bus.EventBus;

/**
 * Device and user identity of the sync SDK, and the host's ready/resume/pause callbacks.
 */
public interface SyncCoordinatorApi extends BusService {
    void addCallback(EventBus.EventListener<Void> callback);

    void addReadyCallback(EventBus.EventListener<Void> callback);

    void removeCallback(EventBus.EventListener<Void> callback);

    SyncCoordinator.DeviceInfo getDeviceInfo();

    void registerHostListeners();

    void setDeviceId(String deviceId);
}
