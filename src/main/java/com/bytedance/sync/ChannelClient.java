package com.bytedance.sync;

import com.ss.android.ug.bus.BusService;

/**
 * The host's source of common parameters for the sync SDK.
 */
public interface ChannelClient extends BusService, SyncContext {
}
