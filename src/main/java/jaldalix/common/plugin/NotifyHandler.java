/*
 * Answers a Notify message by sending it back as a Pull. It rebuilds the message and its header
 * through their builders, sets the header flag to Pull, and sends the result through the
 * ChannelApi given at construction. Any other flag is declined with false.
 */
package jaldalix.common.plugin;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.volcengine.zeus.transform.ZeusTransformUtils;

/**
 * 收到服务端下发的 Notify 时，改为 Pull 请求发回服务端
 */
public final class NotifyHandler implements ProtocolFilter {
  public static ChangeQuickRedirect changeQuickRedirect;
  private final ChannelApi messageSender;

  public NotifyHandler(ChannelApi messageSender) {
    // The sender is passed through ZeusTransformUtils.wrapperContextForParams before it is stored,
    // and sendPacket is later called on that wrapped value.
    messageSender = (ChannelApi) ZeusTransformUtils.wrapperContextForParams(messageSender, ChannelApi.class, "jaldalix.plugin.common");
    this.messageSender = messageSender;
  }

  @Override
  public boolean accept(SyncProtocol message) {
    PatchProxyResult proxy = PatchProxy.proxy(new Object[]{message}, this, changeQuickRedirect, false, "8ccb8826273d1de2074b533a2607458f");
    if (proxy != null) {
        return (boolean) proxy.result;
    }
    if (message.header.flag != MessageType.Notify) {
      return false;
    }

    // Only the header flag is changed; everything else comes from toBuilder of the incoming
    // message and header.
    final SyncProtocol.SyncProtocolBuilder builder = message.toBuilder();
    final BsyncHeader.HeaderBuilder headerBuilder = message.header.toBuilder();
    headerBuilder.flag = MessageType.Pull;

    builder.header = headerBuilder.buildHeader();
    messageSender.sendPacket(builder.buildProtocol());
    return true;
  }
}
