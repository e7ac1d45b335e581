package jaldalix.common.plugin;

/**
 * Registered as the protocol codec service.
 */
public class ProtocolCodecImpl implements ProtocolCodec {
}
