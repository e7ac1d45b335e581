/*
 * Mutable row holder. status and consumeType are enum fields, and dataType tells whether data
 * holds the bytes or a file path.
 */
package jaldalix.common.plugin;

/**
 * One stored sync log (a t_synclog row): a business's data received for a sync id at a cursor.
 */
public class SyncLog {
    public long syncId;
    public Bucket bucketType;
    public String did;
    public String uid;

    public long ts;
    public long cursor;
    public long businessId;
    public String md5;
    public byte[] data;

    public ValidFlag status;
    public ConsumeType consumeType;
    public OriginType dataType;
}
