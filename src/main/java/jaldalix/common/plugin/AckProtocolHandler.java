/*
 * Handles acknowledgement messages from the sync channel. accept claims any protocol whose header
 * flag is MessageType.ACK and passes it to handleAck. handleAck finds the highest cursor the ack
 * carries and logs it. It then deletes the stored upload items for that sync id up to that cursor
 * through the registered SyncDao, and asks the PayloadUploader to send the next payload.
 */
package jaldalix.common.plugin;

import com.bytedance.sync.SyncLogger;
import com.bytedance.sync.persistence.SyncDao;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.ss.android.ug.bus.ServiceRegistry;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.Iterator;

public final class AckProtocolHandler implements ProtocolFilter {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Receives the next-upload request once acked items have been deleted.
     */
    private final PayloadUploader uploader;

    AckProtocolHandler(PayloadUploader uploader) {
        this.uploader = (PayloadUploader) ZeusTransformUtils.wrapperContextForParams(uploader, PayloadUploader.class, "jaldalix.plugin.common");
    }

    @Override
    public boolean accept(SyncProtocol protocol) {
        // When PatchProxy.proxy returns a non-null result, its value is the answer and nothing
        // below runs.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{protocol}, this, changeQuickRedirect, false, "b7d2dcb933e10dedc0b59dac0795e867");
        if (proxy != null) {
            return ((Boolean) proxy.result).booleanValue();
        } else if (protocol.header == null) {
            return false;
        } else {
            // Returning true marks the protocol as consumed even when handleAck then finds no
            // usable cursor and does nothing.
            if (protocol.header.flag != MessageType.ACK) {
                return false;
            }
            handleAck(protocol);
            return true;
        }
    }

    private void handleAck(SyncProtocol protocol) {
        // The body runs only with a sync id, non-null cursor and payload lists, a non-empty cursor
        // list and a non-null first cursor. Null entries after the first are skipped in the loop.
        if (PatchProxy.proxy(new Object[]{protocol}, this, changeQuickRedirect, false, "d7d4a85c4745035d72e05e5a0f9e1126") == null && protocol.header != null && protocol.header.syncId != null && protocol.cursors != null && protocol.payloads != null && !protocol.cursors.isEmpty() && protocol.cursors.get(0) != null) {
            long syncId = protocol.header.syncId.longValue();
            // Highest cursor confirmed by this ack
            long newMaxCursor = 0;
            Iterator<SyncCursor> iterator = protocol.cursors.iterator();
            while (iterator.hasNext()) {
                SyncCursor cursor = (SyncCursor) ZeusTransformUtils.preCheckCast(iterator.next(), SyncCursor.class, "jaldalix.plugin.common");
                // Example: cursor values 5, null, 12 and 3 give 12, while values that are all zero
                // or negative leave 0.
                if (cursor != null && cursor.cursor != null && cursor.cursor.longValue() > newMaxCursor) {
                    newMaxCursor = cursor.cursor.longValue();
                }
            }
            // With no positive cursor there is nothing to delete, so neither the log call nor the
            // upload step runs.
            if (newMaxCursor <= 0) {
                return;
            }
            SyncLogger.getInstance().onAckReceived(syncId, newMaxCursor, protocol.header.bucket);
            LogUtils.d("received ack, try send next upload payload");
            // The DAO is looked up on every ack, not held as a field.
            SyncDao syncDao = (SyncDao) ZeusTransformUtils.preCheckCast(ServiceRegistry.get(SyncDao.class), SyncDao.class, "jaldalix.plugin.common");
            try {
                // Acked uploads are deleted before the next one is sent. If the delete throws,
                // sendNextPayload is skipped, and the exception is reported but not rethrown.
                syncDao.deleteUploadItemsUpTo(syncId, newMaxCursor);
                this.uploader.sendNextPayload();
            } catch (Exception e) {
                SyncLogger.getInstance().ensureNotReachHere(e, "execute sql failed when deleteUploadData");
                e.printStackTrace();
            }
        }
    }
}
