// Stand-in for the host SDK's A/B settings listener: told once when new settings arrived.
package com.bytedance.ttgame.tob.common.plugin.api.abtest;

public interface ABSettingUpdateListener {
    void onSettingUpdate();
}
