package jaldalix.common.plugin;

/**
 * A sync service whose session is driven by these start and stop calls.
 */
public interface SyncSession extends com.ss.android.ug.bus.BusService {

    void startSession();

    void stopSession();
}
