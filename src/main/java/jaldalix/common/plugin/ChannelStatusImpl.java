package jaldalix.common.plugin;

/**
 * Registered as the channel status service.
 */
public class ChannelStatusImpl implements ChannelStatus {
}
