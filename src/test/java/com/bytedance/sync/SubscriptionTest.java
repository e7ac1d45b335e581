/*
 * Checks that SyncServiceImpl reports each subscribe and unsubscribe outcome through the given
 * ResultCallback. Subscribing and the first unsubscribe succeed, and a second unsubscribe of the
 * same event fails with a message that names the event.
 */
package com.bytedance.sync;

import static org.junit.Assert.assertEquals;

import jaldalix.common.plugin.ResultCallback;
import jaldalix.common.plugin.SyncEvent;
import jaldalix.common.plugin.WsConnectionMonitor;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionTest {
    @Test
    public void subscribeAndUnsubscribeTellTheirCallbacks() {
        SyncConfig config = new SyncConfig();
        // The service reads its connection monitor from the config, so the config must be complete
        // before the constructor runs.
        config.connectionMonitor = new WsConnectionMonitor(1);
        SyncServiceImpl service = new SyncServiceImpl(RuntimeEnvironment.getApplication(), config);
        List<String> results = new ArrayList<>();
        ResultCallback<Void> callback = new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void result) {
                results.add("ok");
            }

            @Override
            public void onFailure(String message) {
                results.add(message);
            }
        };
        SyncEvent event = new SyncEvent("mail");
        service.subscribe(event, callback);
        service.unsubscribe(event, callback);
        // By now the event is no longer subscribed, so this call reaches onFailure instead of
        // onSuccess.
        service.unsubscribe(event, callback);
        // The list is compared in call order, so all three callbacks must have run before this
        // line.
        assertEquals(List.of("ok", "ok", "not subscribed: mail"), results);
    }
}
