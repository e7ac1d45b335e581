/*
 * Bus service contract that compensates single sync messages, with reset and start/stop control
 * calls.
 */
package jaldalix.common.plugin;

import com.ss.android.ug.bus.BusService;

public interface Compensator extends BusService {
    String TAG = "[Compensator] ";

    void compensate(SyncProtocol message);

    void reset();

    void startCompensation();

    void stopCompensation();
}
