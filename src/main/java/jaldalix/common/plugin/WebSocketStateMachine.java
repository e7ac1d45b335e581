package jaldalix.common.plugin;

/**
 * Told by a state handler when the connection has opened.
 */
public interface WebSocketStateMachine {
    void onOpen();
}
