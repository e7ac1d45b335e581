package jaldalix.common.plugin;

/**
 * Resource-level record that SyncDao inserts only when findId finds no match.
 */
public class SyncHeader {
    public long resourceId;
    public Bucket bucketType;
    public String key;
    public String url;

    public long lastModified;
    public long fileSize;
    public long version;
}
