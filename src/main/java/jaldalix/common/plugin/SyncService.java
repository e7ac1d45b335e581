package jaldalix.common.plugin;

import com.bytedance.sync.ListenerDispatcher;
import com.bytedance.sync.SyncConfig2;

import java.util.Collection;

/**
 * The sync service: started for a device id, it takes WebSocket messages and hands out business
 * handles.
 */
public interface SyncService extends WsMessageListener {
    void start2(String deviceId);

    SyncHandle registerBusiness(SyncConfig2 config);

    Collection<ListenerDispatcher> getBusinesses();

    void subscribe(SyncEvent event, ResultCallback<Void> callback);

    void unsubscribe(SyncEvent event, ResultCallback<Void> callback);
}
