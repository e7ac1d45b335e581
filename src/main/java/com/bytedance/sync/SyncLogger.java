/*
 * A singleton that turns sync events into android.util.Log lines under the tag "SyncMonitor":
 * failures and sync errors at error level, progress at debug level. Each method only formats its
 * arguments, so call order does not matter and nothing is kept between calls.
 */
package com.bytedance.sync;

import android.util.Log;

import jaldalix.common.plugin.Bucket;
import jaldalix.common.plugin.SyncHandle;
import jaldalix.common.plugin.SyncState;
import jaldalix.common.plugin.SyncProtocol;

import java.util.List;

/**
 * Monitor of the sync SDK: records what went wrong where; no caller reads a value back.
 */
public class SyncLogger {
    private static final String TAG = "SyncMonitor";
    private static final SyncLogger INSTANCE = new SyncLogger();

    public static SyncLogger getInstance() {
        return INSTANCE;
    }

    /**
     * Records a failure that the code treats as impossible or unexpected.
     */
    public void ensureNotReachHere(Throwable t, String msg) {
        Log.e(TAG, msg, t);
    }

    public void setReady(boolean ready) {
        Log.d(TAG, "host ready: " + ready);
    }

    /**
     * The cursor printed is the payload's sequence, with the bucket, business and timestamp beside
     * it.
     */
    public void recordNotify(SyncHandle.PushPayload payload, long syncId, Bucket bucket, long businessId, long ts) {
        Log.d(TAG, "notify syncId=" + syncId + " bucket=" + bucket + " business=" + businessId + " cursor=" + payload.sequence + " ts=" + ts);
    }

    /**
     * Logs the locally reported cursor next to the server's cursor, so a gap between the two shows
     * in one line.
     */
    public void recordCursor(SyncState cursor, long serverCursor) {
        Log.d(TAG, "cursor syncId=" + cursor.syncId + " report=" + cursor.reportCursor + " server=" + serverCursor);
    }

    public void onAckReceived(long syncId, long cursor, Bucket bucket) {
        Log.d(TAG, "ack syncId=" + syncId + " cursor=" + cursor + " bucket=" + bucket);
    }

    /**
     * Logs the error code with both the server's cursor and the local one.
     */
    public void logSyncError(long syncId, int code, long cursor, long localCursor, String msg) {
        Log.e(TAG, "sync error " + code + " syncId=" + syncId + " cursor=" + cursor + " local=" + localCursor + ": " + msg);
    }

    /**
     * A protocol handed from one sender to the other: from the WebSocket to HTTP when toHttp.
     */
    public void recordFallback(SyncProtocol protocol, boolean toHttp) {
        Log.d(TAG, "fallback " + (toHttp ? "ws->http " : "http->ws ") + protocol);
    }

    /**
     * The whole list goes out through its toString as one line per batch.
     */
    public void recordBatchFallback(List<SyncProtocol> protocols, boolean toHttp) {
        Log.d(TAG, "fallback " + (toHttp ? "ws->http " : "http->ws ") + protocols);
    }
}
