// Stand-in for the host SDK's core data service: holds what the host knows about the app, the plug-in
// and the signed-in user.
package com.bytedance.ttgame.tob.common.host.base.impl;

import android.content.Context;
import android.util.Pair;

import com.bytedance.ttgame.tob.common.host.base.api.core.ICoreDataService;

import java.util.Collections;
import java.util.Map;

public class CoreDataService implements ICoreDataService {
    private final Context appContext;
    private final Config config;
    private final Pair<String, Integer> hostVersion;
    private final Pair<String, Integer> pluginVersion;
    private final String packageChannel;
    public volatile String ticketId = "";
    public volatile String userId = "";

    public CoreDataService(Context appContext, String appId, Pair<String, Integer> hostVersion, Pair<String, Integer> pluginVersion, String packageChannel) {
        this.appContext = appContext;
        this.config = new Config(appId);
        this.hostVersion = hostVersion;
        this.pluginVersion = pluginVersion;
        this.packageChannel = packageChannel;
    }

    @Override
    public Context getAppContext() {
        return appContext;
    }

    @Override
    public Pair<String, Integer> getHostVersion() {
        return hostVersion;
    }

    @Override
    public Pair<String, Integer> getPluginVersion() {
        return pluginVersion;
    }

    @Override
    public Config getConfig() {
        return config;
    }

    @Override
    public String getPackageChannel() {
        return packageChannel;
    }

    @Override
    public String getTicketId() {
        return ticketId;
    }

    @Override
    public String getUserId() {
        return userId;
    }

    /** The plug-in is the one optional component the host loads. */
    @Override
    public Map<String, Pair<String, Integer>> getAllOptionalVersion() {
        return Collections.singletonMap("jaldalix.plugin.common", pluginVersion);
    }
}
