/*
 * Event service of the sync SDK: handleEvent and dispatchEvent both publish on the in-process bus,
 * and convert returns protocols unchanged.
 */
package jaldalix.common.plugin;

import com.bytedance.sync.SyncConfig;
import com.ss.android.ug.bus.EventBus;

/**
 * The sync SDK's event service over the in-process event bus.
 */
public class EventBusImpl implements EventBusService {
    final SyncConfig config;

    public EventBusImpl(SyncConfig config) {
        this.config = config;
    }

    @Override
    public EventResult handleEvent(CommunicateEvent event) {
        return dispatchEvent(event);
    }

    @Override
    public EventResult dispatchEvent(CommunicateEvent event) {
        // A null event is not published and reports false. Otherwise true means only that the
        // event was published, not that any listener took it.
        if (event == null) {
            return new EventResult(false);
        }
        EventBus.publish(event);
        return new EventResult(true);
    }

    @Override
    public SyncProtocol convert(SyncProtocol message) {
        return message;
    }
}
