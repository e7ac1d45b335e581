/*
 * Channel contract: set an incoming-message listener, send af messages, and query the connection
 * status.
 */
package jaldalix.common.plugin;

import com.bytedance.common.wschannel.model.af;

public interface WsMessageChannel {

  void setMessageListener(WsMessageListener listener);

  void sendMessage(af message);

  boolean isConnected();

}
