/*
 * Bus service interface. The two calibrate overloads differ only in the extra clearQueue flag;
 * both name the sync id, its bucket and an error text.
 */
package jaldalix.common.plugin;

import com.ss.android.ug.bus.BusService;

/**
 * Resets the local data of a sync id after a cursor gap and asks the server for it again.
 */
public interface CalibrationHandler extends BusService {
    void calibrate(long syncId, Bucket bucket, String errMessage);

    void calibrate(long syncId, Bucket bucket, String errMessage, boolean clearQueue);
}
