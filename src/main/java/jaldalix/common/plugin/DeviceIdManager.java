/*
 * Process-wide holder created on the first getInstance call. It reads the saved device id once
 * from the bd_sync_sdk preferences, serves it from memory afterwards and writes changes back. Its
 * settings object is created once and handed out by both getters.
 */
package jaldalix.common.plugin;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the device id of the sync SDK (persisted across starts) and its settings. No settings
 * source is in the plug-in, so the settings are PollSettings' defaults.
 */
public final class DeviceIdManager {
    private static final String PREFS = "bd_sync_sdk";
    private static final String KEY_DID = "did";
    /**
     * volatile for double-checked locking, so a thread that sees a non-null instance also sees its
     * fields.
     */
    private static volatile DeviceIdManager instance;

    private final SharedPreferences prefs;
    private final PollSettings pollSettings = new PollSettings();
    private volatile String deviceId;

    private DeviceIdManager(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // null until a device id has been saved.
        deviceId = prefs.getString(KEY_DID, null);
    }

    /**
     * Only the first call's context is used; contexts passed on later calls are ignored.
     */
    public static DeviceIdManager getInstance(Context context) {
        if (instance == null) {
            synchronized (DeviceIdManager.class) {
                if (instance == null) {
                    instance = new DeviceIdManager(context);
                }
            }
        }
        return instance;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
        // Memory is updated at once and the disk write is queued by apply; a null id removes the
        // saved key.
        prefs.edit().putString(KEY_DID, deviceId).apply();
    }

    public PollSettings getPollSettings() {
        return pollSettings;
    }

    /**
     * Returns the same object as getPollSettings.
     */
    public PollSettings getConfig() {
        return pollSettings;
    }

    /**
     * The settings never change here, so there is no listener to drop.
     */
    public void removeListener(ConfigListener listener) {
    }
}
