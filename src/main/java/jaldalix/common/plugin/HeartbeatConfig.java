/*
 * Holds a heartbeat interval and timeout in milliseconds, with defaults produced by a
 * PatchProxy-guarded obtainDefault/createDefault pair in the same way as the channel config. The
 * built default has an interval of -1 and a timeout of 5000 ms. After construction only the
 * interval can change, and only from code in this package.
 */
package jaldalix.common.plugin;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class HeartbeatConfig implements DefaultableConfig {
  public static ChangeQuickRedirect changeQuickRedirect;
  /**
   * 270000 ms, which is 270 seconds; the built default does not use this value and sets
   * NO_INTERVAL instead.
   */
  public static final long DEFAULT_INTERVAL = 270000L;

  @Override public DefaultableConfig obtainDefault() {
    PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
      "07404edc8d699ae436a2a91b6f0ceb6a");
    if (result != null) {
      return (DefaultableConfig) result.result;
    }
    return createDefault();
  }

  private long intervalMs;
  private long timeoutMs;

  public HeartbeatConfig() {
  }

  public HeartbeatConfig(long intervalMs, long timeoutMs) {
    this.intervalMs = intervalMs;
    this.timeoutMs = timeoutMs;
  }

  public long getIntervalMs() {
    return intervalMs;
  }

  void setIntervalMs(long intervalMs) {
    this.intervalMs = intervalMs;
  }

  public long getTimeoutMs() {
    return timeoutMs;
  }

  public HeartbeatConfig createDefault() {
    PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
      "07404edc8d699ae436a2a91b6f0ceb6a");
    if (result != null) {
      return (HeartbeatConfig) result.result;
    }
    return new DefaultHeartbeatConfig();
  }

  private static class DefaultHeartbeatConfig extends HeartbeatConfig {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override public DefaultableConfig obtainDefault() {
      PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
        "1fda84093fa52a15cf29fa2f41f0fcc6");
      if (result != null) {
        return (DefaultableConfig) result.result;
      }
      return super.createDefault();
    }

    /**
     * A negative value that no real period has; getIntervalMs returns -1 on a default config until
     * setIntervalMs replaces it.
     */
    private static final long NO_INTERVAL = -1L;
    private static final long DEFAULT_TIMEOUT = 5 * 1000L;

    private DefaultHeartbeatConfig() {
      super(NO_INTERVAL, DEFAULT_TIMEOUT);
    }
  }
}
