// Stand-in for the network library's bandwidth classes.
package com.bytedance.frameworks.baselib.network.connectionclass;

public enum ConnectionQuality {
    UNKNOWN, POOR, MODERATE, GOOD, EXCELLENT
}
