/*
 * Checks that a second onConnected call replaces the compensator's schedule instead of starting a
 * second one. The sender records each sync or poll call in a list. The handler is created on the
 * main looper, so the test moves time itself by idling that paused looper.
 */
package com.bytedance.sync.v2.compensate;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import com.bytedance.sync.LazyValue;

import jaldalix.common.plugin.SyncSender;
import jaldalix.common.plugin.SyncSettings;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WsConnectedCompensatorTest {
    @Test
    public void aReconnectReplacesTheRunningCompensator() {
        List<String> sent = new ArrayList<>();
        SyncSender sender = new SyncSender() {
            @Override
            public void startSync() {
                sent.add("sync");
            }

            @Override
            public void startPoll() {
                sent.add("poll");
            }
        };
        LazyValue<Handler> handler = new LazyValue<Handler>() {
            @Override
            public Handler create(Object... args) {
                return new Handler(Looper.getMainLooper());
            }
        };
        // The flag supplier and the boolean are given as fixed values, so only the connect calls
        // drive the behaviour under test.
        WsConnectedCompensator compensator = new WsConnectedCompensator(() -> true, handler, sender, false);
        compensator.onConnected(new SyncSettings(), false);
        compensator.onConnected(new SyncSettings(), false);
        // Each onConnected call sends one round right away, which gives 2 entries before any time
        // passes.
        assertEquals(2, sent.size());

        // One sync round every background_sync (300 s), from the newest compensator alone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(300));
        // Only one more entry after 300 s; two live schedules would have added 2.
        assertEquals(3, sent.size());
        compensator.destroy();
        // After destroy, a further 600 s (two periods) adds nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(600));
        assertEquals(3, sent.size());
    }
}
