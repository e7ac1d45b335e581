/*
 * A mutable record of public fields with no behaviour; unlike UploadItem, whose syncId is a
 * String, its syncId is a long.
 */
package jaldalix.common.plugin;

/**
 * One row of t_upload_synclog: a payload to send. cursor 0 or below is pending; above 0 it was
 * sent under syncId.
 */
public class UploadSyncLog {
    public long id;
    public long businessId;
    public long syncId;
    public long cursor;
    public byte[] data;
    public String did;
    public String uid;
    public Bucket bucket;
}
