/*
 * Callback interface: onOpen gets the open response, and onClosed gets the URL, close code and
 * reason.
 */
package jaldalix.common.plugin;

import okhttp3.Response;

/**
 * Optional listener of WsChannel's opens and closes.
 */
public interface ConnectionHandler {
    void onOpen(Response response);

    void onClosed(String url, int code, String reason);
}
