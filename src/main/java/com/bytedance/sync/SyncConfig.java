package com.bytedance.sync;

import java.util.List;

import jaldalix.common.plugin.WsConnectionMonitor;
import jaldalix.common.plugin.WsMessageChannel;

/**
 * SDK-wide sync configuration: a plain holder that the host's sync facade fills.
 */
public class SyncConfig {
    public int channelId;
    public int serviceId;
    /**
     * The sync server's WebSocket URLs, tried in turn; set by the host.
     */
    public List<String> wsUrls;
    public WsConnectionMonitor connectionMonitor;
    /**
     * The live WebSocket connection, once the service has made it.
     */
    public WsMessageChannel connection;
}
