package jaldalix.common.plugin;

/**
 * The app state handed to the keep-alive machine.
 */
public enum WebSocketFrame {
    STATE_FOREGROUND,
    STATE_BACKGROUND
}
