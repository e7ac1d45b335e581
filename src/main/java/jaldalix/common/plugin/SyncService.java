package jaldalix.common.plugin;

import com.ss.android.ug.bus.ab;

/**
 * Extends ab, as EventBusService also does.
 */
public interface SyncService extends ab {
  void register(SyncListener syncListener);

  void dispatch(SyncProtocol syncProtocol, boolean immediate);

  boolean isActive();
}
