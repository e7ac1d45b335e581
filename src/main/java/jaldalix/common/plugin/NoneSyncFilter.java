/*
 * Accepts a message exactly when it has a header whose flag is MessageType.None; headerless
 * messages are declined.
 */
package jaldalix.common.plugin;

import com.meituan.robust.ChangeQuickRedirect;

public class NoneSyncFilter implements ProtocolFilter {
  public static ChangeQuickRedirect changeQuickRedirect;

  @Override public boolean accept(SyncProtocol message) {
    if (message.header == null) {
      return false;
    }
    return message.header.flag == MessageType.None;
  }
}
