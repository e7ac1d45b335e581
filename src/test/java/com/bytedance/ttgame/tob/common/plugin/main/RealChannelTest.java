/*
 * Exercises RealChannel under Robolectric: preInit runs the registered init interceptors as a
 * chain, and init installs the network client and hooks and then calls onInit on the lifecycle
 * services held by ServiceManager. Every callback appends a trace entry to the shared results
 * list, and each test compares the whole list, so both the order and the count of callbacks are
 * checked. JUnit builds a new instance for each test, so channel and results start empty every
 * time. initWith must register the core data service and the probe before it calls channel.init.
 */
package com.bytedance.ttgame.tob.common.plugin.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Pair;

import com.bytedance.common.utility.NetworkClient;
import com.bytedance.frameworks.baselib.network.http.NetworkParams;
import com.bytedance.ttgame.tob.common.PluginApplication;
import com.bytedance.ttgame.tob.common.host.base.api.core.ICoreDataService;
import com.bytedance.ttgame.tob.common.host.base.api.core.InitInterceptor;
import com.bytedance.ttgame.tob.common.host.base.api.service.AbsLifecycleService;
import com.bytedance.ttgame.tob.common.host.base.impl.CoreDataService;
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager;

import jaldalix.common.plugin.ApiMonitorHook;
import jaldalix.common.plugin.CommonParamsApiProcessHook;
import jaldalix.common.plugin.TtNetworkClient;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RealChannelTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final RealChannel channel = new RealChannel();
    private final List<String> results = new ArrayList<>();

    /** The lifecycle service the test registers: records its init, or fails it. */
    public static class Probe extends AbsLifecycleService {
        /**
         * The context that onInit received, or null if onInit never ran.
         */
        Context initContext;
        /**
         * When set, onInit throws this after recording the context, so the test can force a
         * service init to fail.
         */
        RuntimeException failure;

        @Override
        public void onInit(Context context) {
            initContext = context;
            if (failure != null) {
                throw failure;
            }
        }
    }

    /**
     * Appends its name when it runs, then answers pass with a null message, or false with "<name>
     * refused"; for example, "second" refusing gives "second refused".
     */
    private InitInterceptor interceptor(String name, boolean pass) {
        return new InitInterceptor() {
            @Override
            public void intercept(Activity a, Function2<? super Boolean, ? super String, Unit> callback) {
                results.add(name);
                callback.invoke(pass, pass ? null : name + " refused");
            }
        };
    }

    private void initWith(Probe probe) {
        ServiceManager.registerService(ICoreDataService.class, new CoreDataService(app, "10001", Pair.create("1.0.0", 100), Pair.create("2.1.0.2", 21002), "test"));
        ServiceManager.registerService(Probe.class, probe);
        // The success callback appends "ok" and the error callback appends "code:msg", so one
        // entry shows which path init took.
        channel.init(activity, () -> {
            results.add("ok");
            return Unit.INSTANCE;
        }, (code, msg) -> {
            results.add(code + ":" + msg);
            return Unit.INSTANCE;
        });
    }

    @Test
    public void pluginApplicationIsTheAppAndAttachesTheHostContext() {
        // The application Robolectric builds for this test must already be a PluginApplication.
        assertTrue(app instanceof PluginApplication);
        PluginApplication plugin = new PluginApplication();
        plugin.attachBaseContext(app);
        assertSame(app, plugin.getBaseContext());
    }

    @Test
    public void interceptorChainRunsInOrderAndStopsAtTheFirstFailure() {
        channel.registerInitInterceptor(interceptor("first", true));
        channel.registerInitInterceptor(interceptor("second", false));
        channel.registerInitInterceptor(interceptor("third", true));
        channel.preInit(activity, (ok, msg) -> {
            results.add(ok + ":" + msg);
            return Unit.INSTANCE;
        });
        // "first" passes and "second" refuses, so "third" never runs, and the final callback gets
        // false along with second's message.
        assertEquals(List.of("first", "second", "false:second refused"), results);
    }

    @Test
    public void initInstallsTheNetworkPartsThenInitsTheServices() {
        Probe probe = new Probe();
        initWith(probe);
        assertEquals(List.of("ok"), results);
        // The service is initialised with the activity handed to init, not with the application.
        assertSame(activity, probe.initContext);
        assertTrue(NetworkClient.getDefault() instanceof TtNetworkClient);
        assertTrue(NetworkParams.getApiProcessHook() instanceof CommonParamsApiProcessHook);
        assertTrue(NetworkParams.getMonitorProcessHook() instanceof ApiMonitorHook);
    }

    @Test
    public void aFailingInitIsReportedAsMinusOneWithItsMessage() {
        Probe probe = new Probe();
        probe.failure = new IllegalStateException("service broke");
        try {
            initWith(probe);
        } finally {
            probe.failure = null;
        }
        // The exception's message reaches the error callback with code -1, and "ok" is never
        // added.
        assertEquals(List.of("-1:service broke"), results);
    }
}
