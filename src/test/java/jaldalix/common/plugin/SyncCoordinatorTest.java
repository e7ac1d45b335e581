/*
 * Checks that a SyncCoordinator callback can remove itself while the host's ready event is being
 * passed on, without stopping the other callbacks from being told.
 */
package jaldalix.common.plugin;

import static org.junit.Assert.assertEquals;

import com.ss.android.ug.bus.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SyncCoordinatorTest {
    @Test
    public void aCallbackRemovedWhileTheHostsEventIsToldLeavesTheOthersTold() {
        List<EventBus.EventListener> ready = new ArrayList<>();
        // The host only captures ready listeners; the other subscriptions are ignored and getUid
        // returns null.
        SyncHost host = new SyncHost() {
            @Override
            public String getUid() {
                return null;
            }

            @Override
            public void subscribeReady(EventBus.EventListener listener) {
                ready.add(listener);
            }

            @Override
            public void subscribeResume(EventBus.EventListener listener) {
            }

            @Override
            public void subscribePause(EventBus.EventListener listener) {
            }

            @Override
            public void onTokenExpired() {
            }
        };
        SyncCoordinator coordinator = new SyncCoordinator(RuntimeEnvironment.getApplication(), host);
        // The coordinator subscribes to the host only here, so ready holds its listener only after
        // this call.
        coordinator.registerHostListeners();
        List<String> told = new ArrayList<>();
        coordinator.addCallback(new EventBus.EventListener<Void>() {
            @Override
            public void onEvent(Void event) {
                told.add("once");
                // Removes itself during its own notification.
                coordinator.removeCallback(this);
            }
        });
        coordinator.addCallback(event -> told.add("each"));
        ready.get(0).onEvent(new ReadyEvent());
        ready.get(0).onEvent(new ReadyEvent());
        // The first ready event tells both callbacks, and the second tells only the one that
        // remains, so removing a callback mid-notification neither skips the next callback nor
        // throws.
        assertEquals(List.of("once", "each", "each"), told);
    }
}
