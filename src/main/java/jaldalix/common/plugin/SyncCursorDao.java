/*
 * DAO contract for cursor and business rows, which are keyed by the text sync id. List reads may
 * return empty lists, and findCursorById returns one row or null.
 */
package jaldalix.common.plugin;

import com.bytedance.sync.v2.presistence.table.SyncCursor;

import java.util.List;

/**
 * Access to t_sync_cursor and t_business of the v2 store.
 */
public interface SyncCursorDao {
    List<SyncCursor> findCursorsBySyncIds(List<String> syncIds);

    List<SyncCursor> findAllCursors();

    List<Business> findAllBusinesses();

    /**
     * Inserts each cursor, replacing the stored row of the same sync id.
     */
    void upsertCursors(List<SyncCursor> cursors);

    /**
     * Rows whose key matches are replaced and all other business rows stay.
     */
    void replaceBusinesses(List<Business> businesses);

    /**
     * Removes every cursor row whose sync id is in the list.
     */
    void deleteCursors(List<String> syncIds);

    List<SyncCursor> findCursorsByDid(String did);

    /**
     * The id is a number here, while the other methods take it as text.
     */
    SyncCursor findCursorById(long syncId);

    void deleteCursorsBySyncId(String syncId);

    /**
     * Sets report_cursor of the row of syncId and returns the number of rows changed.
     */
    int updatePosition(String syncId, long reportCursor);
}
