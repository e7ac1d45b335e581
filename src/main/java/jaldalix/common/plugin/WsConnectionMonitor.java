/*
 * Keeps one channel's latest connection state and announces every change to the registered
 * observers as a ConnectionInfo tagged with the channel id. Connect and pong events both map to
 * CONNECTED, and disconnect maps to DISCONNECTED. report writes the new state before any observer
 * runs, so an observer that calls isChannelConnected already sees it. Each new monitor joins a
 * static list, which lets reportAll re-announce every channel's current state.
 */
package jaldalix.common.plugin;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Response;

/**
 * Turns one channel's events into ConnectionInfo reports for its observers, and keeps the last
 * state for isChannelConnected. reportAll repeats every monitor's current state (WsMonitor).
 */
public class WsConnectionMonitor {
    /**
     * Constructors add to this list and no code in the class removes from it, so reportAll reaches
     * every monitor ever built.
     */
    private static final List<WsConnectionMonitor> MONITORS = new CopyOnWriteArrayList<>();
    private final int channelId;
    private final List<ConnectionObserver> observers = new CopyOnWriteArrayList<>();
    /**
     * Starts at IDLE, so calling reportAll before any event announces IDLE.
     */
    private volatile ConnectionState state = ConnectionState.IDLE;

    public WsConnectionMonitor(int channelId) {
        this.channelId = channelId;
        MONITORS.add(this);
    }

    public static void reportAll() {
        for (WsConnectionMonitor monitor : MONITORS) {
            monitor.report(monitor.state);
        }
    }

    public void addObserver(ConnectionObserver observer) {
        observers.add(observer);
    }

    public boolean isChannelConnected() {
        return state == ConnectionState.CONNECTED;
    }

    public void onConnected(Response response) {
        report(ConnectionState.CONNECTED);
    }

    public void onDisconnected() {
        report(ConnectionState.DISCONNECTED);
    }

    /**
     * A pong proves the channel is up.
     */
    public void onPong() {
        report(ConnectionState.CONNECTED);
    }

    /**
     * Repeated events are not filtered: two pongs in a row notify observers twice with CONNECTED.
     */
    private void report(ConnectionState newState) {
        state = newState;
        ConnectionInfo info = new ConnectionInfo(channelId, newState);
        for (ConnectionObserver observer : observers) {
            observer.onMessage(info);
        }
    }
}
