/*
 * Callbacks for channel errors and for the channel pausing or resuming.
 */
package jaldalix.common.plugin;

public interface ChannelStateListener {
  void onError(Throwable throwable);

  void onPaused();

  void onResumed();
}
