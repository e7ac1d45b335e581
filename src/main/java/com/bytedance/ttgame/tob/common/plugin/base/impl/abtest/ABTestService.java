/*
 * Keeps the remote A/B settings fresh by starting a settings update on three paths: once in
 * onInit, on a ten-minute alarm handled by UpdateSettingsService, and when the app returns to the
 * foreground more than an hour after the last update. Each path goes through updateSettings, which
 * installs this service's request object in the shared SettingsRequest holder and asks Luffy to
 * update. A caller can register one listener, which is told once about the next remote update of
 * the game_tob_sdk config.
 */
package com.bytedance.ttgame.tob.common.plugin.base.impl.abtest;

import android.app.PendingIntent;
import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.bytedance.applog.AppLog;
import com.bytedance.ttgame.library.luffy.Luffy;
import com.bytedance.ttgame.library.luffy.core.RemoteConfigListener;
import com.bytedance.ttgame.tob.common.host.base.api.core.ICoreDataService;
import com.bytedance.ttgame.tob.common.host.base.api.service.AbsLifecycleService;
import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger;
import com.bytedance.ttgame.tob.common.host.framework.cache.SettingsRequest;
import com.bytedance.ttgame.tob.common.host.framework.lifecycle.AppLifecycleManager;
import com.bytedance.ttgame.tob.common.plugin.api.abtest.ABSettingUpdateListener;
import com.bytedance.ttgame.tob.common.plugin.api.abtest.IABTestService;
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager;

import static com.volcengine.zeus.transform.ZeusTransformUtils.preCheckCast;
import static com.volcengine.zeus.transform.ZeusTransformUtils.wrapperContext;
import static com.volcengine.zeus.transform.ZeusTransformUtils.wrapperContextForParams;

public class ABTestService extends AbsLifecycleService implements IABTestService {

    private static final String TAG = "ABTestService";
    /**
     * Holds at most one listener, and it is cleared once it has been notified.
     */
    private ABSettingUpdateListener mABSettingUpdateListener;
    private AbTestSettingsRequest settingsRequest = new AbTestSettingsRequest();
    /**
     * Wall-clock time at which the last update was started, not finished; it is 0 until the first
     * update runs.
     */
    private long lastUpdateTime;
    private PendingIntent mPendingIntent;

    @Override
    public void onInit(Context context) {
        context = (Context) wrapperContextForParams(context, Context.class, "jaldalix.plugin.common");

        AppLifecycleManager.getInstance().registerLifecycleListener(new ForegroundUpdateListener());
        startObserve();
        updateSettings();
    }

    private void startObserve() {
        if (mPendingIntent == null) {
            // The 60 * 10 seconds become 600,000 ms in AlarmHelper, so the first poll fires right
            // away and then about every ten minutes; the null check keeps a second call on this
            // instance from scheduling again.
            mPendingIntent = AlarmHelper.scheduleRepeatingAlarm((Context) preCheckCast(wrapperContext(((ICoreDataService) preCheckCast(ServiceManager.getService(ICoreDataService.class), ICoreDataService.class, "jaldalix.plugin.common")).getAppContext(), "jaldalix.plugin.common"), Context.class, "jaldalix.plugin.common"), 60 * 10, UpdateSettingsService.class, UpdateSettingsService.POLLING_ACTION);
        }
    }

    // Refreshes settings when the app returns to the foreground and the last update is older than an hour.
    private class ForegroundUpdateListener extends AppLifecycleManager.LifecycleAdapter {
        /**
         * Example: if the last update started at t, entering the foreground at t + 30 minutes does
         * nothing, while entering at t + 61 minutes refreshes.
         */
        final long updateIntervalMs = DateUtils.HOUR_IN_MILLIS;

        @Override
        public void enterForeground() {
            // lastUpdateTime starts at 0, so until an update has run, every foreground entry
            // after the skipped first one refreshes.
            if (!isFirstUpdate && System.currentTimeMillis() - lastUpdateTime > updateIntervalMs) {
                updateSettings();
            }
            isFirstUpdate = false;
        }
    }

    /**
     * Shared with ForegroundUpdateListener so that its first foreground event is skipped whatever
     * time has passed.
     */
    private boolean isFirstUpdate = true;

    @Override
    public void updateSettings() {
        // Without a device id nothing is requested and lastUpdateTime is left unchanged, so a
        // later foreground entry or alarm tries again.
        if (TextUtils.isEmpty(AppLog.getDid())) {
            ALogger.d(TAG, "perpare update Settings, but did is empty, ignore.");
            return;
        }

        // The holder is set before update() is called, so this AbTestSettingsRequest is the
        // request in place when the update starts.
        SettingsRequest.getInstance().setRequest(settingsRequest);
        Luffy.Companion.getInstance().update();
        // The time is stamped when the update starts, so a fetch that later fails still holds off
        // the next foreground refresh for an hour.
        lastUpdateTime = System.currentTimeMillis();

    }

    private RemoteConfigListener mSettingsUpdateListener = new RemoteConfigListener() {
        @Override
        public void onUpdate() {
            if (mABSettingUpdateListener != null) {
                mABSettingUpdateListener.onSettingUpdate();
                // Clearing the field makes the notice one-shot; a caller must register again to
                // hear about a later update.
                mABSettingUpdateListener = null;
            }
        }
    };

    @Override
    public void registerListener(ABSettingUpdateListener listener) {
        // Replaces any earlier listener, so only the latest caller is notified.
        mABSettingUpdateListener = (ABSettingUpdateListener) wrapperContextForParams(listener, ABSettingUpdateListener.class, "jaldalix.plugin.common");
        Luffy.Companion.getInstance().addRemoteUpdateListener("game_tob_sdk", mSettingsUpdateListener, false);
    }
}
