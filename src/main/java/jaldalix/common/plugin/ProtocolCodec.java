package jaldalix.common.plugin;

import com.ss.android.ug.bus.BusService;

/**
 * The protocol codec service key; nothing reads a member of it (SyncCodecService does the work).
 */
public interface ProtocolCodec extends BusService {
}
