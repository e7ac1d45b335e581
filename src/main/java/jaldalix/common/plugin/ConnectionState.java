/*
 * Three plain states, with no numeric values attached.
 */
package jaldalix.common.plugin;

/**
 * State of a channel as monitors report it, and of the keep-alive machine's handlers.
 */
public enum ConnectionState {
    IDLE,
    CONNECTED,
    DISCONNECTED
}
