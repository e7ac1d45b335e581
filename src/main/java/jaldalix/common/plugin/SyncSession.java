package jaldalix.common.plugin;

/**
 * A SyncComponent whose session is driven by these start and stop calls.
 */
public interface SyncSession extends SyncComponent {

    void startSession();

    void stopSession();
}
