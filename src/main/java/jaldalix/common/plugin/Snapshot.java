package jaldalix.common.plugin;

/**
 * Plain business record; all fields are public and set without checks.
 */
public class Snapshot {
    public long businessId;
    public Bucket bucket;
    public String did;
    public OriginType extra;
    public long syncId;
    public byte[] data;
    public long cursor;
    public long lastModified;
    public String name;
    public long version;
}
