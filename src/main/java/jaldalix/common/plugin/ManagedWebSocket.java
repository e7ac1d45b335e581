/*
 * An okhttp WebSocket that also offers an abort operation.
 */
package jaldalix.common.plugin;

import okhttp3.WebSocket;

public interface ManagedWebSocket extends WebSocket {
    void abort();
}
