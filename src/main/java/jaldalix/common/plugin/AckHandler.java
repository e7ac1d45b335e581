/*
 * Bus service contract for acknowledging a batch of message ids in one call.
 */
package jaldalix.common.plugin;

import com.ss.android.ug.bus.BusService;

import java.util.Set;

public interface AckHandler extends BusService {
    void acknowledge(Set<Long> messageIds);
}
