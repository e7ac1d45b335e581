/*
 * Has two values only; the machine's updateAppState takes one of them.
 */
package jaldalix.common.plugin;

/**
 * The app state handed to the keep-alive machine.
 */
public enum AppState {
    STATE_FOREGROUND,
    STATE_BACKGROUND
}
