/*
 * startMonitor makes one static call to WsConnectionMonitor.reportAll; the instance keeps no
 * state, so calling it again reports again.
 */
package com.bytedance.sync.v2;

import jaldalix.common.plugin.WsConnectionMonitor;

/**
 * Started once with the sync service: reports each channel's current state to the observers of
 * its monitor (such as ConnectionTracker); later changes reach them as they happen.
 */
public class WsMonitor {
    public void startMonitor() {
        WsConnectionMonitor.reportAll();
    }
}
