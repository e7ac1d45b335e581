/*
 * Tests ABTestService against the settings served by HostFixture. Settings for app 10001 must
 * reach registered listeners, AppLog's external AB version and Luffy's remote config. Further
 * tests cover when the service fetches: on direct calls, only with a device id, on returning to
 * the foreground after an hour, and from a repeating alarm. Request counts come from the fixture's
 * server.
 */
package com.bytedance.ttgame.tob.common.plugin.base.impl.abtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.bytedance.applog.AppLog;
import com.bytedance.ttgame.library.luffy.Luffy;
import com.bytedance.ttgame.tob.common.HostFixture;
import com.bytedance.ttgame.tob.common.host.framework.lifecycle.AppLifecycleManager;
import com.bytedance.ttgame.tob.common.plugin.api.abtest.IABTestService;
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class ABTestServiceTest {
    /**
     * Keyed by app id 10001, matching the fixture. The experiment map becomes the remote config,
     * and client_features feed the AB version.
     */
    private static final String SETTINGS = "{\"10001\": {\"experiment\": {\"shop\": \"grid\"}, \"client_features\": {\"a\": 3.9, \"b\": 7}}}";
    private HostFixture host;
    private final ABTestService service = new ABTestService();
    private final AtomicInteger told = new AtomicInteger();

    @Before
    public void setUp() throws Exception {
        host = new HostFixture(SETTINGS);
        ServiceManager.registerService(IABTestService.class, service);
        // Clears the AB version so a value left by an earlier test cannot satisfy the assertions.
        AppLog.setExternalAbVersion(null);
    }

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    /**
     * Reflection on a declared field; a null target sets a static field, as used for AppLog's did.
     */
    private static void setField(Class<?> type, Object target, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    @Test
    public void settingsReachTheListenerAndAppLog() {
        service.registerListener(told::incrementAndGet);
        service.onInit(host.app);
        assertEquals(1, told.get());
        // Client features become the external AB version, each value truncated: 3.9 → 3.
        assertEquals("3,7", AppLog.getExternalAbVersion());
        assertEquals("grid", ((Map<?, ?>) Luffy.Companion.getInstance().getRemoteConfig()).get("shop"));
    }

    @Test
    public void anUnknownAppGetsNoSettings() throws Exception {
        host.close();
        // Settings only for app 20002: the request is still made (count 1), but no listener call
        // and no AB version follow.
        host = new HostFixture("{\"20002\": {\"experiment\": {}, \"client_features\": {\"a\": 1}}}");
        service.registerListener(told::incrementAndGet);
        service.updateSettings();
        assertEquals(1, host.server.requestCount());
        assertEquals(0, told.get());
        assertEquals(null, AppLog.getExternalAbVersion());
    }

    @Test
    public void noRequestWithoutADeviceId() throws Exception {
        String did = AppLog.getDid();
        // Clears the static did and restores it in finally, so later tests still have a device id.
        setField(AppLog.class, null, "did", null);
        try {
            service.updateSettings();
        } finally {
            setField(AppLog.class, null, "did", did);
        }
        assertEquals(0, host.server.requestCount());
    }

    @Test
    public void theListenerIsToldOnce() {
        service.registerListener(told::incrementAndGet);
        service.updateSettings();
        service.updateSettings();
        // Both calls fetch, but the listener count stays at 1 across the two fetches.
        assertEquals(2, host.server.requestCount());
        assertEquals(1, told.get());
    }

    @Test
    public void foregroundRefreshesOnlyAfterAnHour() throws Exception {
        // The lifecycle manager is set up before onInit; onInit makes the first fetch.
        AppLifecycleManager.getInstance().init(host.app);
        service.onInit(host.app);
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        // A full background/foreground cycle straight after the first fetch adds no request.
        activity.pause().stop().restart().resume();
        assertEquals(1, host.server.requestCount());
        // Sets the last update to 61 minutes ago, which is past the one-hour gap, so the next
        // return to the foreground fetches.
        setField(ABTestService.class, service, "lastUpdateTime", System.currentTimeMillis() - 61 * 60 * 1000L);
        activity.pause().stop().restart().resume();
        assertEquals(2, host.server.requestCount());
    }

    @Test
    public void theAlarmUpdatesTheSettingsAndReArms() {
        service.onInit(host.app);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) host.app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm first = alarms.peekNextScheduledAlarm();
        assertNotNull(first);
        // Registered after onInit, so the single notification counted below can only come from the
        // alarm's fetch.
        service.registerListener(told::incrementAndGet);
        alarms.fireAlarm(first);
        // The alarm's work runs through an Intent that starts a service, so the test hands that
        // Intent to UpdateSettingsService directly.
        Intent started = shadowOf(host.app).getNextStartedService();
        Robolectric.setupService(UpdateSettingsService.class).onHandleIntent(started);
        assertEquals(2, host.server.requestCount());
        assertEquals(1, told.get());
        ShadowAlarmManager.ScheduledAlarm next = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, next.getType());
        // The new alarm is set 600 000 ms (10 minutes) ahead of the current elapsed realtime.
        assertEquals(SystemClock.elapsedRealtime() + 600_000, next.getTriggerAtMs());
    }
}
