/*
 * Callback that receives each incoming af message from a message channel.
 */
package jaldalix.common.plugin;

import com.bytedance.common.wschannel.model.af;

public interface WsMessageListener {

  void onMessage(af wsMessage);

}
