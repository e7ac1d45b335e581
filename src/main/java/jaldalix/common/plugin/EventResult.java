/*
 * Immutable flag; EventBusImpl returns false only for a null event.
 */
package jaldalix.common.plugin;

/**
 * Whether an event reached its listeners.
 */
public class EventResult {
    public final boolean delivered;

    public EventResult(boolean delivered) {
        this.delivered = delivered;
    }
}
