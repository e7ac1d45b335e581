/*
 * Declares conversion of SyncProtocol messages to and from the channel's af model, and to and from
 * byte arrays. It extends BusService.
 */
package jaldalix.common.plugin;

import com.bytedance.common.wschannel.model.af;
import com.ss.android.ug.bus.BusService;

import java.util.List;

public interface SyncCodecService extends BusService {

    af toWire(SyncProtocol message);

    byte[] encode(List<SyncProtocol> syncProtocols);

    SyncProtocol fromWire(af message);

    SyncPipeline decode(byte[] bytes);
}
