/*
 * Observer interface, called once for each state report from the monitor.
 */
package jaldalix.common.plugin;

/**
 * Registered with a WsConnectionMonitor; gets each channel state it reports.
 */
public interface ConnectionObserver {
    void onMessage(ConnectionInfo info);
}
