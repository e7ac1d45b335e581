// Stand-in for the host SDK's sync plug-in API: what the game calls on the sync service.
package com.bytedance.ttgame.tob.common.plugin.api.sync;

public interface ISyncService {
    void login(String accessToken, String sdkOpenId, String passportUid);

    void logout();

    void registerSyncDataListener(int msgType, SyncDataListener syncDataListener);

    void unregisterSyncDataListener(int msgType, SyncDataListener syncDataListener);

    void setTokenExpiredListener(ITokenExpiredListener listener);
}
