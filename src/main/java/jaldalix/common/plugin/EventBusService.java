package jaldalix.common.plugin;

import com.ss.android.ug.bus.BusService;

/**
 * 事件总线服务
 */
public interface EventBusService extends BusService {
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
  SyncProtocol convert(SyncProtocol message);
}
