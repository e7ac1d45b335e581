/*
 * Sending contract that takes either a batch or one protocol with a fallback flag, and reports
 * whether the sink is active.
 */
package jaldalix.common.plugin;

import com.ss.android.ug.bus.BusService;

/**
 * Extends BusService, as EventBusService also does.
 */
public interface MessageSink extends BusService {
  void register(MessageBatch batch);

  void dispatch(SyncProtocol syncProtocol, boolean canFallback);

  boolean isActive();
}
