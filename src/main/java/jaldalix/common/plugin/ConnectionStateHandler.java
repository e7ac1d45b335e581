package jaldalix.common.plugin;

/**
 * State handler interface for the connection state machine
 */
public interface ConnectionStateHandler extends ConnectionEventHandler {
  /**
   * Get the current state of this handler
   *
   * @return the current state
   */
  ConnectionState getState();

  /**
   * ConnectionController calls this after installing the handler and giving it the app state.
   */
  void activate();
}
