/*
 * Builds one OkHttp client from the channel's timeouts. Each batch is encoded with
 * SyncCodecService and posted synchronously, and the decoded reply protocols go one by one to
 * ChannelHandler.handleMessage. dispatch wraps a single protocol in a batch, so both entry points
 * share register. Any error, including a non-2xx status, ends in the same catch, which may pass
 * the messages to the back sink.
 */
package jaldalix.common.plugin;

import com.bytedance.sync.SyncConfig;
import com.ss.android.ug.bus.ServiceRegistry;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends protocols over HTTP: the batch is posted to the sync endpoint as one SyncPipeline, and the
 * protocols of the reply enter the inbound chain. A failed batch that may fall back goes to the
 * sink passed in.
 */
public class PushHandler implements MessageSink {
    /**
     * Content type of every request; the body is the codec's encoded bytes.
     */
    private static final MediaType PROTOBUF = MediaType.get("application/x-protobuf");

    private final SyncConfig config;
    private final MessageSink back;
    private final OkHttpClient client;

    public PushHandler(SyncConfig config, ChannelConfig channelConfig, MessageSink back) {
        this.config = config;
        this.back = back;
        this.client = new OkHttpClient.Builder()
                .connectTimeout(channelConfig.getConnectTimeoutMs(), TimeUnit.MILLISECONDS)
                .readTimeout(channelConfig.getReadTimeoutMs(), TimeUnit.MILLISECONDS)
                .build();
    }

    @Override
    public void dispatch(SyncProtocol message, boolean canFallback) {
        MessageBatch batch = new MessageBatch();
        // The flag travels on the batch, so register decides about fallback from that same value.
        batch.canFallback = canFallback;
        batch.messages = Collections.singletonList(message);
        register(batch);
    }

    @Override
    public void register(MessageBatch batch) {
        // A null or empty batch sends nothing and never reaches the fallback sink.
        if (batch == null || batch.messages == null || batch.messages.isEmpty()) {
            return;
        }
        SyncCodecService codec = ServiceRegistry.get(SyncCodecService.class);
        Request request = new Request.Builder()
                .url(config.httpUrl)
                .post(RequestBody.create(PROTOBUF, codec.encode(batch.messages)))
                .build();
        // execute blocks the calling thread until a reply arrives or a timeout fires.
        // try-with-resources closes the response on every path.
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                // Turning an error status into an exception sends it down the fallback path used
                // for network failures; a 500 reply, for example, is retried on back.
                throw new IOException("http " + response.code());
            }
            List<SyncProtocol> replies = codec.decode(response.body().bytes()).protocols;
            LogUtils.d("http sent " + batch.messages.size() + ", got " + replies.size());
            ChannelHandler handler = ServiceRegistry.get(ChannelHandler.class);
            for (SyncProtocol reply : replies) {
                handler.handleMessage(reply);
            }
        } catch (Exception e) {
            LogUtils.e("send over http failed: " + e);
            if (batch.canFallback && back != null) {
                // Only the messages are copied to the new batch; canFallback is not set on it.
                MessageBatch retry = new MessageBatch();
                retry.messages = batch.messages;
                back.register(retry);
            }
        }
    }

    @Override
    public boolean isActive() {
        return false;
    }
}
