/*
 * A mutable record of public fields with no behaviour; syncId is a long here, not a String as in
 * SyncLog.
 */
package jaldalix.common.plugin;

/**
 * The cursors of one sync id (a t_cursor row): server, client and last reported.
 */
public class SyncState {
    public long syncId;
    public Bucket bucketType;
    public String did;
    public String uid;

    public long reportCursor;
    public long serverCursor;
    public long clientCursor;
}
