/*
 * A single cached pool, created when the class loads and shared by every caller; it starts threads
 * on demand and reuses idle ones.
 */
package jaldalix.common.plugin;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The pool that runs listener callbacks, apart from the sync executor's one thread.
 */
public final class ThreadPools {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private ThreadPools() {
    }

    public static ExecutorService getExecutor() {
        return EXECUTOR;
    }
}
