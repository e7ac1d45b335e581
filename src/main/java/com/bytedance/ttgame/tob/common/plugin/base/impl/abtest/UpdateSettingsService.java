/*
 * Handles each alarm intent by running the registered IABTestService's settings update. If the
 * intent carries a positive repeat interval, it schedules the same intent again that many
 * milliseconds later, which keeps the polling chain going.
 */
package com.bytedance.ttgame.tob.common.plugin.base.impl.abtest;

import android.content.Intent;

import com.bytedance.ttgame.tob.common.plugin.api.abtest.IABTestService;
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager;
import com.volcengine.zeus.service.PluginIntentService;

import static com.volcengine.zeus.transform.ZeusTransformUtils.preCheckCast;

public class UpdateSettingsService extends PluginIntentService {
    public static final String POLLING_ACTION = "polling_action";
    public static final String REPEAT_INTERVAL_EXTRA = "repeat_internal";

    public UpdateSettingsService() {
        super("update_settings");
    }

    @Override
    public void onHandleIntent(Intent intent) {
        IABTestService abTestService = (IABTestService) preCheckCast(ServiceManager.getService(IABTestService.class), IABTestService.class, "jaldalix.plugin.common");
        // If the service is not registered, only the re-arming step runs.
        if (abTestService != null) {
            abTestService.updateSettings();
        }

        // Re-arm the next alarm when the intent carries a repeat interval.
        if (intent != null) {
            long l = intent.getLongExtra(REPEAT_INTERVAL_EXTRA, -1);
            if (l > 0) {
                // Reusing the incoming intent keeps its action and interval extra, so the next
                // delivery re-arms in the same way.
                AlarmHelper.scheduleOneShotAlarm(this, l, intent);
            }
        }
    }
}
