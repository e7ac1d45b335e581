package jaldalix.common.plugin;

/**
 * Raised by the host (pause).
 */
public class PauseEvent {
}
