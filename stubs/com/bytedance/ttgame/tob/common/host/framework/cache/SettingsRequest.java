// Stand-in for the host SDK's settings cache: holds the request that the settings library runs.
package com.bytedance.ttgame.tob.common.host.framework.cache;

import com.bytedance.ttgame.library.luffy.adapter.IRequest;

public final class SettingsRequest {
    private static final SettingsRequest INSTANCE = new SettingsRequest();
    private volatile IRequest request;

    public static SettingsRequest getInstance() {
        return INSTANCE;
    }

    public void setRequest(IRequest request) {
        this.request = request;
    }

    public IRequest getRequest() {
        return request;
    }
}
