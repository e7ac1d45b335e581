// Stand-in for the analytics SDK's start config: app id (aid), channel and app version code.
package com.bytedance.applog;

public final class InitConfig {
    private final String aid;
    private final String channel;
    private final int versionCode;

    public InitConfig(String aid, String channel, int versionCode) {
        this.aid = aid;
        this.channel = channel;
        this.versionCode = versionCode;
    }

    public String getAid() {
        return aid;
    }

    public String getChannel() {
        return channel;
    }

    public int getVersionCode() {
        return versionCode;
    }
}
