/*
 * A mutable holder with public fields and no checks. channelId and serviceId start at 0 and the
 * references at null until the facade fills them, so a reader such as WsConnection sees nulls if
 * it runs before they are set.
 */
package com.bytedance.sync;

import java.util.List;

import jaldalix.common.plugin.SyncHost;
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
    /**
     * The sync server's HTTP endpoint, for fallback and compensation; set by the host.
     */
    public String httpUrl;
    public SyncHost host;
    public ChannelClient channelClient;
    public WsConnectionMonitor connectionMonitor;
    /**
     * The live WebSocket connection, once the service has made it.
     */
    public WsMessageChannel connection;
}
