package jaldalix.common.plugin;

/**
 * Marks a listener of the sync settings, as DeviceIdManager.removeListener takes it.
 */
public interface ConfigListener {
}
