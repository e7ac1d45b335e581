package jaldalix.common.plugin;

import java.util.List;

/**
 * Data access for SyncBusiness records. getByIdAndBucket takes the bucket as a number.
 */
public interface SyncBusinessDao {
    void deleteById(long id);

    List<SyncBusiness> getAll();

    List<SyncBusiness> getByBusinessId(long businessId);

    SyncBusiness getByIdAndBucket(long id, long bucket);
}
