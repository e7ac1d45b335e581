package jaldalix.common.plugin;

/**
 * Registered through WsMessageChannel.setMessageListener.
 */
public interface WsMessageListener {

  void onMessage(WsMessage wsMessage);

}
