package jaldalix.common.plugin;

/**
 * Raised by the host (ready).
 */
public class ReadyEvent {
}
