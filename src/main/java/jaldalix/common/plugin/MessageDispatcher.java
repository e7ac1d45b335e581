/*
 * Entry point for every inbound protocol. The constructor hands the sender, log dispatcher,
 * uploader and state updater to the filters that need them, and keeps the host only for the
 * expired-token check made before filtering.
 */
package jaldalix.common.plugin;

import android.content.Context;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.List;

import okio.ByteString;

/**
 * Runs the inbound chain: each protocol goes to the filters in order, and the first that accepts
 * it takes it. A response code of TOKEN_EXPIRED in the header is passed to the host.
 */
public class MessageDispatcher implements MessageHandler {
    public static final int TOKEN_EXPIRED = 401;

    private final SyncHost host;
    private final List<ProtocolFilter> filters;

    public MessageDispatcher(Context context, ChannelApi sender, SyncLogDispatcher logDispatcher,
                             PayloadUploader uploader, SyncStateUpdater stateUpdater, SyncHost host) {
        this.host = host;
        // Order matters: NoneSyncFilter is asked first and HeartbeatHandler last, and a protocol
        // accepted earlier never reaches later filters.
        this.filters = Arrays.asList(
                new NoneSyncFilter(),
                new NotifyHandler(sender),
                new SyncLogHandler(context, sender, logDispatcher),
                new AckProtocolHandler(uploader),
                new HeartbeatHandler(stateUpdater));
    }

    @Override
    public void handleMessage(SyncProtocol message) {
        // A protocol without a header is dropped before any filter sees it.
        if (message == null || message.header == null) {
            return;
        }
        ByteString code = message.header.infos == null ? null : message.header.infos.get(ContentType.ResponseCode.getValue());
        // The code must be exactly four little-endian bytes; for example, 91 01 00 00 reads as
        // 0x191, which is 401. Codes of any other length are skipped.
        if (code != null && code.size() == 4
                && ByteBuffer.wrap(code.toByteArray()).order(ByteOrder.LITTLE_ENDIAN).getInt() == TOKEN_EXPIRED) {
            // The token check does not stop dispatch; the same protocol still goes through the
            // filters.
            host.onTokenExpired();
        }
        for (ProtocolFilter filter : filters) {
            if (filter.accept(message)) {
                return;
            }
        }
        // A protocol that no filter accepts is only logged.
        LogUtils.d("no filter took message " + message.header.flag);
    }
}
