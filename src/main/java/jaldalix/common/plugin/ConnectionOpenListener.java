/*
 * Single-method callback; ConnectionLauncher uses it to post onReady.
 */
package jaldalix.common.plugin;

/**
 * Told by a state handler when the connection has opened.
 */
public interface ConnectionOpenListener {
    void onOpen();
}
