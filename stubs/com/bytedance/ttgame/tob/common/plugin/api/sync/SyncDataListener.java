// Stand-in for the host SDK's sync plug-in API: the game's listener for the data of one message type.
package com.bytedance.ttgame.tob.common.plugin.api.sync;

public interface SyncDataListener {
    void onSyncData(int msgType, byte[] data);
}
