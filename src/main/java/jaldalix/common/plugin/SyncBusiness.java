package jaldalix.common.plugin;

/**
 * Plain business record; all fields are public and set without checks.
 */
public class SyncBusiness {
    public long businessId;
    public Bucket bucket;
    public String did;
    public ExtraInfo extra;
    public long syncId;
    public byte[] data;
    public long cursor;
    public long lastModified;
    public String name;
    public long version;
}
