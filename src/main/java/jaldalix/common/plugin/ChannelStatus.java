package jaldalix.common.plugin;

import com.ss.android.ug.bus.BusService;

/**
 * The channel status service key; nothing reads a member of it (ConnectionTracker does the work).
 */
public interface ChannelStatus extends BusService {
}
