// Stand-in for the host SDK's lifecycle service base: ServiceManager calls onInit on "init".
package com.bytedance.ttgame.tob.common.host.base.api.service;

import android.content.Context;

public abstract class AbsLifecycleService {
    public void onInit(Context context) {
    }
}
