// Stand-in for the utility SDK's shared thread pools: the CPU pool is a fixed pool of one thread per core.
package com.bytedance.common.utility.concurrent;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class TTExecutors {
    private static final ExecutorService CPU = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors());

    private TTExecutors() {
    }

    public static ExecutorService getCPUThreadPool() {
        return CPU;
    }
}
