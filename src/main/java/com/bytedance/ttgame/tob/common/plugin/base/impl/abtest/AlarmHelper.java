/*
 * Schedules and cancels AlarmManager alarms that start a service through a PendingIntent, choosing
 * the alarm call by SDK level. Every PendingIntent here uses request code 0 with
 * FLAG_UPDATE_CURRENT. Intents with the same target and action therefore share one PendingIntent,
 * and scheduling with it replaces any alarm already set for it. On KitKat and above, the repeating
 * schedule is a chain of exact one-shot alarms whose interval travels in the intent, and the
 * receiving service re-arms it with scheduleOneShotAlarm. Below KitKat, a system repeating alarm
 * is used instead.
 */
package com.bytedance.ttgame.tob.common.plugin.base.impl.abtest;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;

import static com.volcengine.zeus.transform.ZeusTransformUtils.preCheckCast;
import static com.volcengine.zeus.transform.ZeusTransformUtils.wrapperContextForParams;

public class AlarmHelper {
    public static PendingIntent scheduleRepeatingAlarm(Context context, int repeatSeconds, Class<?> targetClass, String action) {
        context = (Context) wrapperContextForParams(context, Context.class, "jaldalix.plugin.common");
        AlarmManager am = (AlarmManager) preCheckCast(context.getSystemService(Context.ALARM_SERVICE), AlarmManager.class, "jaldalix.plugin.common");
        // The product is computed in int, so 600 seconds gives 600,000 ms, and repeatSeconds above
        // 2,147,483 would overflow before widening.
        long _interval = 1000 * repeatSeconds;
        PendingIntent pendingIntent = getServicePendingIntent(context, buildRepeatIntent(context, targetClass, action, _interval));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The first firing is set for the current elapsed time, so it is due at once; the
            // non-wakeup type does not wake a sleeping device.
            am.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime(), pendingIntent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            am.setExact(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime(), pendingIntent);
        } else {
            // Before KitKat the system repeats the alarm itself, so the intent needs no interval
            // extra.
            am.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime(), _interval, pendingIntent);
        }
        return pendingIntent;
    }

    /**
     * Fires once, intervalMilli from now, and wakes the device; on SDK levels below KitKat no
     * alarm is set.
     */
    public static void scheduleOneShotAlarm(Context context, long intervalMilli, Intent intent) {
        context = (Context) wrapperContextForParams(context, Context.class, "jaldalix.plugin.common");
        AlarmManager am = (AlarmManager) preCheckCast(context.getSystemService(Context.ALARM_SERVICE), AlarmManager.class, "jaldalix.plugin.common");

        PendingIntent pendingIntent = getServicePendingIntent(context, intent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Example: an intervalMilli of 600,000 fires ten minutes after the current elapsed
            // time.
            am.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + intervalMilli, pendingIntent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            am.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + intervalMilli, pendingIntent);
        }
    }

    public static void cancelAlarm(Context context, int repeatSeconds, Class<?> targetClass, String action) {
        context = (Context) wrapperContextForParams(context, Context.class, "jaldalix.plugin.common");

        AlarmManager am = (AlarmManager) preCheckCast(context.getSystemService(Context.ALARM_SERVICE), AlarmManager.class, "jaldalix.plugin.common");
        // Only the target and action are set, because PendingIntent matching ignores extras; this
        // finds the PendingIntent made by scheduleRepeatingAlarm for the same target and action.
        Intent intent = new Intent(context, targetClass);
        intent.setAction(action);
        PendingIntent pendingIntent = PendingIntent.getService(
                context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        am.cancel(pendingIntent);
    }

    // On KitKat and above the alarm is one-shot, so the interval travels with the intent for re-arming.
    private static Intent buildRepeatIntent(Context context, Class targetClass, String action, long repeatTime) {
        context = (Context) wrapperContextForParams(context, Context.class, "jaldalix.plugin.common");
        Intent intent = new Intent(context, targetClass);
        intent.setAction(action);
        // Below KitKat no extra is added, so the service reads -1 and does not re-arm.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            intent.putExtra(UpdateSettingsService.REPEAT_INTERVAL_EXTRA, repeatTime);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            intent.putExtra(UpdateSettingsService.REPEAT_INTERVAL_EXTRA, repeatTime);
        }
        return intent;
    }

    private static PendingIntent getServicePendingIntent(Context context, Intent intent) {
        return PendingIntent.getService((Context) wrapperContextForParams(context, Context.class, "jaldalix.plugin.common"), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
