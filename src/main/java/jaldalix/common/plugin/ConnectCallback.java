/*
 * Callback interface; the launcher posts onReady to the caller's handler.
 */
package jaldalix.common.plugin;

/**
 * Result of BaseConnectionController.connect.
 */
public interface ConnectCallback {
    void onReady();

    void onError();
}
