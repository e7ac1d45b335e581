// Stand-in for the host SDK's sync plug-in API: told when the server finds the user's token expired.
package com.bytedance.ttgame.tob.common.plugin.api.sync;

public interface ITokenExpiredListener {
    void onTokenExpired();
}
