/*
 * Tests the static EventBus: listeners are picked by the event's type, a publish from another
 * thread is delivered later on the main looper, and a subscription ends through unsubscribe or
 * when its lifecycle owner is destroyed. Recorder stores the thread of each delivery, so the size
 * of that list counts deliveries.
 */
package com.ss.android.ug.bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LifecycleRegistry;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EventBusTest {
    static class Ping {
    }

    static class Recorder implements EventBus.EventListener<Ping> {
        final List<Thread> threads = new ArrayList<>();

        @Override
        public void onEvent(Ping ping) {
            threads.add(Thread.currentThread());
        }
    }

    @Test
    public void deliversByTypeOnMainThreadAndUnsubscribes() throws Exception {
        Recorder recorder = new Recorder();
        List<String> strings = new ArrayList<>();
        // A null owner ties the subscription to no lifecycle, so only unsubscribe ends it.
        EventBus.subscribe(null, recorder);
        EventBus.subscribe(null, new EventBus.EventListener<String>() {
            @Override
            public void onEvent(String s) {
                strings.add(s);
            }
        });
        EventBus.publish(new Ping());
        // A publish on the test thread, which is the main looper thread here, is delivered at
        // once; the String listener is not called for a Ping.
        assertEquals(1, recorder.threads.size());
        assertTrue(strings.isEmpty());

        Thread other = new Thread(() -> EventBus.publish(new Ping()));
        other.start();
        other.join();
        // A publish from another thread is queued on the main looper, so nothing arrives until the
        // looper is idled.
        assertEquals(1, recorder.threads.size());
        ShadowLooper.idleMainLooper();
        assertEquals(2, recorder.threads.size());
        assertSame(Looper.getMainLooper().getThread(), recorder.threads.get(1));

        EventBus.unsubscribe(recorder);
        EventBus.publish(new Ping());
        assertEquals(2, recorder.threads.size());
    }

    @Test
    public void ownerDestroyedUnsubscribes() {
        final LifecycleRegistry[] registry = new LifecycleRegistry[1];
        // The owner reads the registry through an array because LifecycleRegistry needs its owner
        // when it is built.
        LifecycleOwner owner = () -> registry[0];
        registry[0] = new LifecycleRegistry(owner);
        registry[0].handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
        Recorder recorder = new Recorder();
        EventBus.subscribe(owner, recorder);
        EventBus.publish(new Ping());
        registry[0].handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
        EventBus.publish(new Ping());
        assertEquals(1, recorder.threads.size());
        // When the last Ping listener goes, the type's entry is removed from the map rather than
        // left empty.
        assertNull(EventBus.subscribersByType.get(Ping.class));
    }

    @Test
    public void ownerDestroyedAfterAManualUnsubscribeKeepsLaterListeners() {
        final LifecycleRegistry[] registry = new LifecycleRegistry[1];
        LifecycleOwner owner = () -> registry[0];
        registry[0] = new LifecycleRegistry(owner);
        registry[0].handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
        Recorder first = new Recorder();
        Recorder later = new Recorder();
        EventBus.subscribe(owner, first);
        EventBus.unsubscribe(first);
        EventBus.subscribe(null, later);
        // Destroying the owner after its listener was already removed must leave the later,
        // unrelated listener subscribed.
        registry[0].handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
        EventBus.publish(new Ping());
        assertEquals(1, later.threads.size());
        EventBus.unsubscribe(later);
    }
}
