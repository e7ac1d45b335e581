// Stand-in for the host SDK's core data service interface (app context, app id, versions, channel, user).
package com.bytedance.ttgame.tob.common.host.base.api.core;

import android.content.Context;
import android.util.Pair;

import java.util.Map;

public interface ICoreDataService {
    Context getAppContext();

    Pair<String, Integer> getHostVersion();

    Pair<String, Integer> getPluginVersion();

    Config getConfig();

    String getPackageChannel();

    String getTicketId();

    String getUserId();

    Map<String, Pair<String, Integer>> getAllOptionalVersion();

    final class Config {
        public final String appId;

        public Config(String appId) {
            this.appId = appId;
        }
    }
}
