/*
 * Mutable row holder. dataType tells whether data holds the bytes or a file path, and comparing
 * notified with cursor shows whether the row has been delivered.
 */
package jaldalix.common.plugin;

/**
 * One stored snapshot (a t_snapshot row); all fields are public and set without checks.
 */
public class Snapshot {
    public long businessId;
    public Bucket bucket;
    public String did;
    public OriginType dataType;
    public long syncId;
    public byte[] data;
    public long cursor;
    public long notified;
    public String uid;
    public long ts;
}
