/*
 * A static, volatile holder of one SyncServiceImpl. createHandle delegates to it and throws
 * NullPointerException if setService has not been called yet.
 */
package com.bytedance.sync;

import jaldalix.common.plugin.SyncHandle;

/**
 * Holds the running sync service, which creates the real business handles.
 */
public final class SyncCore {
    private static volatile SyncServiceImpl service;

    private SyncCore() {
    }

    public static void setService(SyncServiceImpl syncService) {
        service = syncService;
    }

    static SyncHandle createHandle(SyncConfig2 config) {
        return service.registerBusiness(config);
    }
}
