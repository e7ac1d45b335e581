package jaldalix.common.plugin;

import com.ss.android.ug.bus.ab;

/**
 * 事件总线服务
 */
public interface EventBusService extends ab {
  /**
   * 处理事件包
   */
  EventResult handleEvent(CommunicateEvent event);

  /**
   * 分发事件包
   */
  EventResult dispatchEvent(CommunicateEvent communicateEvent);

  /**
   * 转换消息
   */
  ChannelMessage convert(ChannelMessage message);
}
