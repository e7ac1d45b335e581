/*
 * Queues Runnables until onReady, then runs them on the onReady caller's thread in the order they
 * were queued; runWhenReady after that runs its task at once on the caller's thread. tryStart is
 * independent of this: its AtomicBoolean lets exactly one caller through.
 */
package com.bytedance.sync;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Holds work back until the SDK is ready, then runs it in order; later work runs at once.
 */
final class InitGate {
    private final AtomicBoolean started = new AtomicBoolean(false);
    private final List<Runnable> pending = new ArrayList<>();
    private boolean ready;

    /**
     * True for the first caller only.
     */
    boolean tryStart() {
        return started.compareAndSet(false, true);
    }

    void onReady() {
        List<Runnable> toRun;
        synchronized (this) {
            ready = true;
            // The tasks are copied and cleared under the lock but run outside it, so a slow task
            // does not block other threads calling runWhenReady.
            toRun = new ArrayList<>(pending);
            pending.clear();
        }
        for (Runnable runnable : toRun) {
            runnable.run();
        }
    }

    void runWhenReady(Runnable runnable) {
        synchronized (this) {
            if (!ready) {
                pending.add(runnable);
                return;
            }
        }
        runnable.run();
    }
}
