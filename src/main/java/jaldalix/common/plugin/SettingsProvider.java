package jaldalix.common.plugin;

import com.ss.android.ug.bus.BusService;

/**
 * The settings service key of the sync SDK; nothing reads a member of it.
 */
public interface SettingsProvider extends BusService {
}
