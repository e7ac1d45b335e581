/*
 * Immutable name-and-payload pair that EventBusImpl publishes on the event bus.
 */
package jaldalix.common.plugin;

/**
 * An event passed through the sync SDK's event service.
 */
public class CommunicateEvent {
    public final String name;
    public final Object data;

    public CommunicateEvent(String name, Object data) {
        this.name = name;
        this.data = data;
    }
}
