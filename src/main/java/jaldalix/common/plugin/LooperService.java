/*
 * Bus service interface; ChannelHandlerImpl posts its work on this looper.
 */
package jaldalix.common.plugin;

import android.os.Looper;

import com.ss.android.ug.bus.BusService;

/**
 * The looper of the sync thread.
 */
public interface LooperService extends BusService {
    Looper getLooper();
}
