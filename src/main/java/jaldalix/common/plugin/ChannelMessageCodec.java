/*
 * Bus service for the two wire forms of a SyncProtocol, raw frame bytes and the channel library's
 * af message; each pair of methods converts one form in both directions.
 */
package jaldalix.common.plugin;

import com.bytedance.common.wschannel.model.af;
import com.ss.android.ug.bus.BusService;

/**
 * Converts a SyncProtocol to and from raw frame bytes and the channel message af.
 */
public interface ChannelMessageCodec extends BusService {
    byte[] encodeFrame(SyncProtocol message);

    SyncProtocol decodeFrame(byte[] data);

    af toChannelMessage(SyncProtocol message);

    SyncProtocol fromChannelMessage(af channelMessage);
}
