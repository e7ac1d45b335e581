// Stand-in for the network library's bandwidth classifier: the average of the samples the HTTP
// layer adds (kbit/s), put in one of four bands.
package com.bytedance.frameworks.baselib.network.connectionclass;

public class ConnectionClassManager {
    private static final ConnectionClassManager INSTANCE = new ConnectionClassManager();
    private double totalKbps;
    private int samples;

    protected ConnectionClassManager() {
    }

    public static ConnectionClassManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addBandwidth(long bytes, long timeMs) {
        if (timeMs > 0 && bytes > 0) {
            totalKbps += bytes * 8.0 / timeMs;
            samples++;
        }
    }

    public synchronized ConnectionQuality getCurrentBandwidthQuality() {
        if (samples == 0) {
            return ConnectionQuality.UNKNOWN;
        }
        double kbps = totalKbps / samples;
        return kbps < 150 ? ConnectionQuality.POOR : kbps < 550 ? ConnectionQuality.MODERATE : kbps < 2000 ? ConnectionQuality.GOOD : ConnectionQuality.EXCELLENT;
    }
}
