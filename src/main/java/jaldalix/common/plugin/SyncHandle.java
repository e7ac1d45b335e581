/*
 * Channel handle contract for one business. send pushes one byte batch and returns a SendResult,
 * registered listeners get PushPayload objects, and remove detaches the handle. The nested classes
 * are the value types passed across it.
 */
package jaldalix.common.plugin;

import android.content.Context;

import com.meituan.robust.ChangeQuickRedirect;

/**
 * 数据传输通道服务
 */
public interface SyncHandle {
  SendResult send(Context context, byte[] dataBatch);

  void addListener(SyncListener listener);

  void removeListener(SyncListener listener);

  void remove();

  /**
   * Fields are package-private with getters only, so code outside the package cannot change a
   * result.
   */
  class SendResult {
    public static ChangeQuickRedirect changeQuickRedirect;
    boolean success;
    String errorMsg;

    public SendResult(boolean success, String errorMsg) {
      this.success = success;
      this.errorMsg = errorMsg;
    }

    public boolean isSuccess() {
      return success;
    }

    public String getErrorMsg() {
      return errorMsg;
    }
  }

  /**
   * Plain holder with public mutable fields and no validation.
   */
  class PushPayload {
    /**
     * sequence, receivedAt and expireAt are plain longs, and nothing here checks how they relate
     * to one another.
     */
    public long sequence;
    public long receivedAt;

    public byte[] data;
    public String topic;
    public long expireAt;
    public String messageId;
  }
}
