package jaldalix.common.plugin;

import com.ss.android.ug.bus.BusService;

/**
 * The app-info service key of the sync SDK; nothing reads a member of it.
 */
public interface AppInfoProvider extends BusService {
}
