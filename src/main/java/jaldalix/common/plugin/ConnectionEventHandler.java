/*
 * Event interface shared by controllers and their state handlers, so a controller can forward each
 * call unchanged to its current state.
 */
package jaldalix.common.plugin;

import okhttp3.Response;

/**
 * The connection events that ConnectionController forwards to its current state handler.
 */
public interface ConnectionEventHandler {
    void release();

    void pause();

    void updateAppState(AppState appState);

    void handleResponse(Response response);

    void onDisconnected();
}
