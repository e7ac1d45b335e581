package com.bytedance.sync.v2.compensate;

import com.bytedance.sync.compensate.ForegroundChecker;

/**
 * The v2 compensators' foreground check: read at each scheduling to pick the interval.
 */
public interface AppStateMonitor extends ForegroundChecker {
}
