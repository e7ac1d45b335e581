/*
 * Implemented through ChannelClient; the single method returns a map of string parameters.
 */
package com.bytedance.sync;

import java.util.Map;

/**
 * Supplies the parameters sent with sync events.
 */
public interface SyncContext {
    Map<String, String> getCommonParams();
}
