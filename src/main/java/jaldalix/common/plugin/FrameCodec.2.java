package jaldalix.common.plugin;

import com.bytedance.common.wschannel.model.WsChannelMessage;
import com.ss.android.ug.bus.BusService;

/**
 * Converts a ChannelMessage to and from raw frame bytes and WsChannelMessage.
 */
public interface FrameCodec extends BusService {
    byte[] encodeFrame(ChannelMessage message);

    ChannelMessage decodeFrame(byte[] data);

    WsChannelMessage toChannelMessage(ChannelMessage message);

    ChannelMessage fromChannelMessage(WsChannelMessage channelMessage);
}
