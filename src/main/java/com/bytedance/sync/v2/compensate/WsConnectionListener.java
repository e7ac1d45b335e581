/*
 * Callbacks of one compensation mode: connection up or down, new settings, data received and
 * teardown, plus an int type from getType.
 */
package com.bytedance.sync.v2.compensate;

import jaldalix.common.plugin.SyncData;
import jaldalix.common.plugin.SyncSettings;

/**
 * A v2 compensation mode, driven by the WebSocket state and the sync settings.
 */
public interface WsConnectionListener {

    void onConnected(SyncSettings config, boolean readyToPoll);

    void onConfigChanged(SyncSettings config);

    void destroy();

    void onDataReceived(SyncData data);

    void onDisconnected();

    int getType();
}
