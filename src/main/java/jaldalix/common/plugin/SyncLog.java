package jaldalix.common.plugin;

/**
 * One piece of a resource's data, with position, size and offset.
 */
public class SyncLog {
    public long resourceId;
    public Bucket bucketType;
    public String key;
    public String url;

    public long position;
    public long size;
    public long offset;
    public String md5;
    public byte[] data;

    public ValidFlag source;
    public ConsumeType consumeType;
    public OriginType kind;
}
