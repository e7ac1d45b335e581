/*
 * Immutable name wrapper; SubscriptionManager keys on name, so two events with equal names share
 * one entry.
 */
package jaldalix.common.plugin;

/**
 * A sync event a caller subscribes to, by name.
 */
public final class SyncEvent {
    public final String name;

    public SyncEvent(String name) {
        this.name = name;
    }
}
