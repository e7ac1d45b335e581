/*
 * Singleton fan-out. Listeners are added and never removed; onResumed and onPaused call every
 * listener in the order added, on the caller's thread.
 */
package jaldalix.common.plugin;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Process-wide relay of the channel's resume and pause to the registered ChannelStateListeners.
 */
public class ChannelStateNotifier {
    private static final ChannelStateNotifier INSTANCE = new ChannelStateNotifier();
    /**
     * Copy-on-write, so a listener added during a notification is not called by that pass. Adding
     * the same listener twice makes it get called twice.
     */
    private final List<ChannelStateListener> listeners = new CopyOnWriteArrayList<>();

    public static ChannelStateNotifier getInstance() {
        return INSTANCE;
    }

    public void addListener(ChannelStateListener listener) {
        listeners.add(listener);
    }

    public void onResumed() {
        for (ChannelStateListener listener : listeners) {
            listener.onResumed();
        }
    }

    public void onPaused() {
        for (ChannelStateListener listener : listeners) {
            listener.onPaused();
        }
    }
}
