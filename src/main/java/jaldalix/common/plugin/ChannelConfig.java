/*
 * Holds a connection channel's timing limits and its retry and ping-failure caps, plus mutable
 * runtime fields for backoff, connection state and last-active time. The seven limits are set once
 * by the full constructor and are only read back afterwards. Backoff, state and last-active time
 * have setters so connection code can update them as it runs. obtainDefault and createDefault each
 * ask PatchProxy first and return its result when it is non-null; otherwise they build a
 * DefaultChannelConfig filled with fixed defaults.
 */
package jaldalix.common.plugin;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class ChannelConfig implements DefaultableConfig {
  /**
   * Patch redirect that PatchProxy.proxy consults at the start of each method of this class.
   */
  public static ChangeQuickRedirect changeQuickRedirect;

  @Override public DefaultableConfig obtainDefault() {
    PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
      "ac6d94df2a3b29d9b335937881c5051c");
    if (result != null) {
      return (DefaultableConfig) result.result;
    }
    return createDefault();
  }

  private long connectTimeoutMs;
  private long readTimeoutMs;
  private int maxRetryCount;
  private int maxPingFailures;
  private long pingIntervalMs;
  private long pingTimeoutMs;
  private long reconnectIntervalMs;

  /**
   * Starts equal to connectTimeoutMs in the full constructor, so backoff begins at the connect
   * timeout (210000 ms for the defaults) until setBackoffMs replaces it.
   */
  private long backoffMs;
  /**
   * Null until setState is called; ConnectionController.switchState writes the outgoing handler's
   * state here, but only when that state was not IDLE.
   */
  private ConnectionState state;
  private long lastActiveTime;

  /**
   * Leaves every limit at zero and state null; obtainDefault can still be called on such an
   * instance to get a filled-in config.
   */
  public ChannelConfig() {
  }

  public ChannelConfig(long connectTimeoutMs, long readTimeoutMs, int maxRetryCount, int maxPingFailures, long pingIntervalMs,
    long pingTimeoutMs, long reconnectIntervalMs) {
    this.connectTimeoutMs = connectTimeoutMs;
    this.readTimeoutMs = readTimeoutMs;
    this.maxRetryCount = maxRetryCount;
    this.maxPingFailures = maxPingFailures;
    this.pingIntervalMs = pingIntervalMs;
    this.pingTimeoutMs = pingTimeoutMs;
    this.reconnectIntervalMs = reconnectIntervalMs;

    this.backoffMs = connectTimeoutMs;
    this.lastActiveTime = connectTimeoutMs;
  }

  public long getConnectTimeoutMs() {
    return connectTimeoutMs;
  }

  public long getReadTimeoutMs() {
    return readTimeoutMs;
  }

  public int getMaxRetryCount() {
    return maxRetryCount;
  }

  public int getMaxPingFailures() {
    return maxPingFailures;
  }

  public long getPingIntervalMs() {
    return pingIntervalMs;
  }

  public long getPingTimeoutMs() {
    return pingTimeoutMs;
  }

  public long getReconnectIntervalMs() {
    return reconnectIntervalMs;
  }

  public long getBackoffMs() {
    return backoffMs;
  }

  public void setBackoffMs(long backoffMs) {
    this.backoffMs = backoffMs;
  }

  public ConnectionState getState() {
    return state;
  }

  public void setState(ConnectionState state) {
    this.state = state;
  }

  public long getLastActiveTime() {
    return lastActiveTime;
  }

  public void setLastActiveTime(long lastActiveTime) {
    this.lastActiveTime = lastActiveTime;
  }

  /**
   * Unless a patch supplies the result, this builds a fresh DefaultChannelConfig, so each call
   * returns a new object rather than a shared default.
   */
  public ChannelConfig createDefault() {
    PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
      "ac6d94df2a3b29d9b335937881c5051c");
    if (result != null) {
      return (ChannelConfig) result.result;
    }
    return new DefaultChannelConfig();
  }

  /**
   * The defaults are a 210000 ms connect timeout, a 600000 ms read timeout, 2 retries, 3 ping
   * failures, a 60000 ms ping interval, a 20000 ms ping timeout and a 5000 ms reconnect interval.
   */
  private static class DefaultChannelConfig extends ChannelConfig {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override public DefaultableConfig obtainDefault() {
      PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
        "ba0c89b2bad7118f54f485513e07dac2");
      if (result != null) {
        return (DefaultableConfig) result.result;
      }
      // Goes through super.createDefault, which builds another DefaultChannelConfig rather than
      // returning this instance.
      return super.createDefault();
    }

    private static final long DEFAULT_CONNECT_TIMEOUT = 210 * 1000L;
    private static final long DEFAULT_READ_TIMEOUT = 600 * 1000L;
    private static final int DEFAULT_MAX_RETRY_COUNT = 2;
    private static final int DEFAULT_MAX_PING_FAILURES = 3;
    private static final long DEFAULT_PING_INTERVAL = 60 * 1000L;
    private static final long DEFAULT_PING_TIMEOUT = 20 * 1000L;
    private static final long DEFAULT_RECONNECT_INTERVAL = 5 * 1000L;

    public DefaultChannelConfig() {
      super(DEFAULT_CONNECT_TIMEOUT, DEFAULT_READ_TIMEOUT, DEFAULT_MAX_RETRY_COUNT, DEFAULT_MAX_PING_FAILURES,
        DEFAULT_PING_INTERVAL, DEFAULT_PING_TIMEOUT, DEFAULT_RECONNECT_INTERVAL);
    }
  }
}
