package jaldalix.common.plugin;

/**
 * Raised by the host (resume).
 */
public class ResumeEvent {
}
