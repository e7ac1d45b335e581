package com.bytedance.sync.compensate;

/**
 * Read each time the next delay is scheduled, to choose between the foreground and background
 * interval.
 */
public interface ForegroundChecker {
    /**
     * is foreground
     *
     * @return is foreground
     */
    boolean isForeground();
}
