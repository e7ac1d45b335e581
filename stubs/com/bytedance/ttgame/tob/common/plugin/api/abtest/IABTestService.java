// Stand-in for the host SDK's A/B test service interface, which the plug-in's ABTestService fulfils.
package com.bytedance.ttgame.tob.common.plugin.api.abtest;

public interface IABTestService {
    void updateSettings();

    void registerListener(ABSettingUpdateListener listener);
}
