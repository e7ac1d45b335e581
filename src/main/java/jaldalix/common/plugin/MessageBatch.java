/*
 * Plain mutable holder with public fields; the senders read the two flags to choose between
 * WebSocket and HTTP.
 */
package jaldalix.common.plugin;

import java.util.List;

/**
 * Protocols sent together. canFallback lets the WebSocket sender hand them to HTTP when the socket
 * is down; forceFallback sends them over HTTP at once.
 */
public class MessageBatch {
    public List<SyncProtocol> messages;
    public boolean canFallback;
    public boolean forceFallback;
}
