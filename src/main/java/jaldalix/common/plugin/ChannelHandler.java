package jaldalix.common.plugin;

import com.ss.android.ug.bus.BusService;

/**
 * Takes protocols that arrive outside the WebSocket (HTTP replies) into the inbound chain.
 */
public interface ChannelHandler extends BusService, MessageHandler {
}
