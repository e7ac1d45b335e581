/*
 * Wraps one WsChannel built from ChannelConfig defaults and the config's connectionMonitor. start
 * connects to config.wsUrls with an empty map, and outgoing messages pass through the shared frame
 * codec before sending. isConnected is true only in STATE_CONNECTED. connectionMonitor is read
 * once, in the constructor, while wsUrls are read on each start.
 */
package com.bytedance.sync.v2;

import android.content.Context;

import com.bytedance.common.wschannel.model.af;
import com.bytedance.sync.SyncConfig;

import java.util.Collections;

import jaldalix.common.plugin.ChannelConfig;
import jaldalix.common.plugin.FrameCodecHolder;
import jaldalix.common.plugin.WsChannel;
import jaldalix.common.plugin.WsMessageChannel;
import jaldalix.common.plugin.WsMessageListener;
import jaldalix.common.plugin.WsStatus;

/**
 * The sync service's WebSocket connection: one WsChannel to the configured URLs, frames through
 * the process-wide frame codec.
 */
public class WsConnection implements WsMessageChannel {
    private final SyncConfig config;
    private final WsChannel channel;

    public WsConnection(Context context, SyncConfig config) {
        this.config = config;
        channel = new WsChannel(new ChannelConfig().createDefault(), config.connectionMonitor);
    }

    public void start() {
        // The URL list is read at call time, so a changed list takes effect on the next start.
        channel.connect(Collections.<String, String>emptyMap(), config.wsUrls);
    }

    public void destroy() {
        channel.disconnect();
    }

    @Override
    public void setMessageListener(WsMessageListener listener) {
        channel.setMessageListener(listener);
    }

    @Override
    public void sendMessage(af message) {
        channel.send(FrameCodecHolder.getCodec().encode(message));
    }

    @Override
    public boolean isConnected() {
        return channel.getConnectionState() == WsStatus.STATE_CONNECTED;
    }
}
