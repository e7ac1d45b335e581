/*
 * Checks that ServiceRegistry stores one service per class: a new registration replaces the old
 * one and unregister removes it.
 */
package com.ss.android.ug.bus;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class ServiceRegistryTest {
    interface Clock extends BusService {
    }

    @Test
    public void registersReplacesAndUnregistersByClass() {
        Clock first = new Clock() {
        };
        Clock second = new Clock() {
        };
        ServiceRegistry.register(Clock.class, first);
        assertSame(first, ServiceRegistry.get(Clock.class));
        ServiceRegistry.register(Clock.class, second);
        assertSame(second, ServiceRegistry.get(Clock.class));
        // Registering null is ignored, so the earlier service stays in place.
        ServiceRegistry.register(Clock.class, null);
        assertSame(second, ServiceRegistry.get(Clock.class));
        ServiceRegistry.unregister(Clock.class);
        assertNull(ServiceRegistry.get(Clock.class));
    }
}
