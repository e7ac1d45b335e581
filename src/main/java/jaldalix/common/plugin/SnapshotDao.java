/*
 * Deletes and looks up snapshots by row id, and reads either all snapshots or those of one
 * business.
 */
package jaldalix.common.plugin;

import java.util.List;

/**
 * Data access for Snapshot records. getByIdAndBucket takes the bucket as a number.
 */
public interface SnapshotDao {
    void deleteById(long id);

    List<Snapshot> getAll();

    List<Snapshot> getByBusinessId(long businessId);

    Snapshot getByIdAndBucket(long id, long bucket);
}
