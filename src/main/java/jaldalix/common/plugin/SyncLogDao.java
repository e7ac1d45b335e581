/*
 * DAO contract over logs and snapshots. Paged reads are walked by adding limit to offset each
 * time; with limit 50 the offsets are 0, 50, 100 until a page comes back short.
 */
package jaldalix.common.plugin;

import com.bytedance.sync.v2.presistence.table.Snapshot;
import com.bytedance.sync.v2.presistence.table.SyncLog;

import java.util.List;
import java.util.Set;

/**
 * Access to t_synclog and t_snapshot of the v2 store. Pages take the row count first and the
 * number of rows to skip second (LIMIT, then OFFSET).
 */
public interface SyncLogDao {
    void insertLogs(List<SyncLog> logs);

    /**
     * Logs of the given sync ids, ordered by business and then cursor.
     */
    List<SyncLog> findLogsBySyncIds(Set<Long> syncIds, int limit, int offset);

    /**
     * Returns the count of rows removed.
     */
    int delete(List<SyncLog> logs);

    Snapshot findSnapshot(String syncId, long business);

    /**
     * Snapshots not yet delivered (notified differs from cursor).
     */
    List<Snapshot> findSnapshots(int limit, int offset);

    /**
     * Returns a long, which by Room convention is the row id of the inserted snapshot.
     */
    long insertSnapshot(Snapshot snapshot);

    void replaceSnapshot(Snapshot snapshot);

    /**
     * Logs of one business with the given consume type, lowest cursor first.
     */
    List<SyncLog> findLogsFromCursor(long business, int limit, ConsumeType consumeType, int offset);

    void deleteSnapshotsBySyncId(String syncId);

    void deleteLogsBySyncId(String syncId);
}
