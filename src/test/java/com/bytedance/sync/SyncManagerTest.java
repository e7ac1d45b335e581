/*
 * Checks a SyncHandle obtained before the SDK is initialized. Its listener changes land directly
 * in its SyncConfig2, and send refuses the data, returning a failed result with the message "sdk
 * not init yet".
 */
package com.bytedance.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import jaldalix.common.plugin.SyncHandle;
import jaldalix.common.plugin.SyncListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SyncManagerTest {
    @Test
    public void beforeInitAHandleKeepsListenersOnItsConfigAndSendsNothing() {
        SyncConfig2 config = new SyncConfig2.ConfigBuilder(5).build();
        SyncHandle handle = new SyncManager().register(config);
        SyncListener listener = payload -> { };
        handle.addListener(listener);
        // Before init, the handle writes straight into the config's listeners collection, so the
        // test can watch the add and the remove there.
        assertTrue(config.listeners.contains(listener));
        handle.removeListener(listener);
        assertFalse(config.listeners.contains(listener));

        // No init call is made anywhere in this test, so send cannot succeed whatever bytes it is
        // given.
        SyncHandle.SendResult result = handle.send(RuntimeEnvironment.getApplication(), new byte[]{1});
        assertFalse(result.isSuccess());
        assertEquals("sdk not init yet", result.getErrorMsg());
    }
}
