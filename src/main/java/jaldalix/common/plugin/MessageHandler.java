/*
 * Callback contract that receives a SyncProtocol message to handle.
 */
package jaldalix.common.plugin;

public interface MessageHandler {
    void handleMessage(SyncProtocol message);
}
