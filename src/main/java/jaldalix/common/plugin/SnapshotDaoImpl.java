/*
 * Reads rows of the t_snapshot table through a Room database as Snapshot objects, and deletes rows
 * from it. Every method first calls PatchProxy with its arguments; a non-null result replaces the
 * whole body, and then the database is not touched. The three readers use the same column-to-field
 * mapping, convert the stored bucket and data_type integers through BucketConverter and
 * OriginTypeConverter, and close the cursor and release the pooled query in finally. The delete
 * runs in its own transaction and reuses one compiled statement.
 */
package jaldalix.common.plugin;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.List;

public class SnapshotDaoImpl implements SnapshotDao {
    public static ChangeQuickRedirect changeQuickRedirect;
    private final RoomDatabase database;
    /**
     * Built once and shared by every deleteById call; each use must pair acquire with release.
     */
    private final SharedSQLiteStatement deleteStatement;

    public SnapshotDaoImpl(RoomDatabase database) {
        this.database = database;
        // SharedSQLiteStatement reuses one compiled statement for createQuery's SQL while that
        // statement is not in use, so the DELETE is not compiled again on each call.
        this.deleteStatement = new SharedSQLiteStatement(database) {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public String createQuery() {
                return "DELETE FROM t_snapshot WHERE sync_id == ?";
            }
        };
    }

    /**
     * Deletes every row whose sync_id equals syncId. A syncId with no matching row is not an
     * error, because executeUpdateDelete simply changes zero rows.
     */
    @Override
    public void deleteById(long syncId) {
        // A non-null PatchProxy result means the call was handled there, so nothing is deleted
        // here.
        if (PatchProxy.proxy(new Object[]{new Long(syncId)}, this, changeQuickRedirect, false,
                "143d6d92700f5975855df37d431a52ca") != null) {
            return;
        }
        // Acquired before the transaction begins, so the finally block can release it even when
        // binding or executing throws.
        SupportSQLiteStatement acquire = deleteStatement.acquire();
        database.beginTransaction();
        try {
            acquire.bindLong(1, syncId);
            acquire.executeUpdateDelete();
            // Without this mark, endTransaction rolls the delete back. It is reached only when
            // executeUpdateDelete did not throw.
            database.setTransactionSuccessful();
        } finally {
            // Ends the transaction before the statement goes back to SharedSQLiteStatement, on
            // both the success path and the exception path.
            database.endTransaction();
            deleteStatement.release(acquire);
        }
    }

    /**
     * Finds one snapshot by matching syncId against sync_id and bussinessId against business_id.
     * Returns the first matching row, or null when no row matches.
     */
    @Override
    public Snapshot getByIdAndBucket(long syncId, long bussinessId) {
        Snapshot snapshot;
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Long(syncId), new Long(bussinessId)}, this, changeQuickRedirect, false,
                "9340c326978f88d7f27d2d8a8a18da37");
        if (proxy != null) {
            return (Snapshot) proxy.result;
        }
        // Pooled query with two bind slots. The count must equal the number of ? placeholders, and
        // bind indexes start at 1.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM t_snapshot WHERE sync_id == ? AND business_id = ? ",
                2);
        acquire.bindLong(1, syncId);
        acquire.bindLong(2, bussinessId);
        Cursor query = database.query(acquire);
        try {
            // Column indexes are looked up by name once, before any row is read.
            // getColumnIndexOrThrow throws IllegalArgumentException when a column is absent, so a
            // schema mismatch fails here.
            int columnIndexOrThrow = query.getColumnIndexOrThrow("sync_id");
            int columnIndexOrThrow2 = query.getColumnIndexOrThrow("business_id");
            int columnIndexOrThrow3 = query.getColumnIndexOrThrow("user_id");
            int columnIndexOrThrow4 = query.getColumnIndexOrThrow("did");
            int columnIndexOrThrow5 = query.getColumnIndexOrThrow("sync_cursor");
            int columnIndexOrThrow6 = query.getColumnIndexOrThrow("data");
            int columnIndexOrThrow7 = query.getColumnIndexOrThrow("notified");
            int columnIndexOrThrow8 = query.getColumnIndexOrThrow("bucket");
            int columnIndexOrThrow9 = query.getColumnIndexOrThrow("data_type");
            int columnIndexOrThrow10 = query.getColumnIndexOrThrow("ts");
            // Only the first row is read. If several rows share the same sync_id and business_id,
            // the rest are ignored.
            if (query.moveToFirst()) {
                snapshot = new Snapshot();
                snapshot.syncId = query.getLong(columnIndexOrThrow);
                snapshot.businessId = query.getLong(columnIndexOrThrow2);
                snapshot.uid = query.getString(columnIndexOrThrow3);
                snapshot.did = query.getString(columnIndexOrThrow4);
                snapshot.cursor = query.getLong(columnIndexOrThrow5);
                snapshot.data = query.getBlob(columnIndexOrThrow6);
                snapshot.notified = query.getLong(columnIndexOrThrow7);
                // bucket and data_type are stored as integers and mapped back to their types by
                // the converters.
                snapshot.bucket = BucketConverter.toBucketType(query.getInt(columnIndexOrThrow8));
                snapshot.dataType = OriginTypeConverter.toOriginType(query.getInt(columnIndexOrThrow9));
                snapshot.ts = query.getLong(columnIndexOrThrow10);
            } else {
                snapshot = null;
            }
            return snapshot;
        } finally {
            // Closes the cursor and returns the query to Room's pool even when a column read
            // throws.
            query.close();
            acquire.release();
        }
    }

    /**
     * Returns every snapshot whose notified value differs from its sync_cursor. For example,
     * notified 5 with sync_cursor 7 is included, and 7 with 7 is excluded. No match gives an empty
     * list, not null.
     */
    @Override
    public List<Snapshot> getAll() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                "b6dabba9f12189921b5a7bc3064a3fc6");
        if (proxy != null) {
            return (List) proxy.result;
        }
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM t_snapshot WHERE notified != sync_cursor", 0);
        Cursor query = database.query(acquire);
        try {
            int columnIndexOrThrow = query.getColumnIndexOrThrow("sync_id");
            int columnIndexOrThrow2 = query.getColumnIndexOrThrow("business_id");
            int columnIndexOrThrow3 = query.getColumnIndexOrThrow("user_id");
            int columnIndexOrThrow4 = query.getColumnIndexOrThrow("did");
            int columnIndexOrThrow5 = query.getColumnIndexOrThrow("sync_cursor");
            int columnIndexOrThrow6 = query.getColumnIndexOrThrow("data");
            int columnIndexOrThrow7 = query.getColumnIndexOrThrow("notified");
            int columnIndexOrThrow8 = query.getColumnIndexOrThrow("bucket");
            int columnIndexOrThrow9 = query.getColumnIndexOrThrow("data_type");
            int columnIndexOrThrow10 = query.getColumnIndexOrThrow("ts");
            // Sized to the row count up front. The cursor starts before the first row, so
            // moveToNext visits each row exactly once.
            ArrayList arrayList = new ArrayList(query.getCount());
            while (query.moveToNext()) {
                Snapshot snapshot = new Snapshot();
                snapshot.syncId = query.getLong(columnIndexOrThrow);
                snapshot.businessId = query.getLong(columnIndexOrThrow2);
                snapshot.uid = query.getString(columnIndexOrThrow3);
                snapshot.did = query.getString(columnIndexOrThrow4);
                snapshot.cursor = query.getLong(columnIndexOrThrow5);
                snapshot.data = query.getBlob(columnIndexOrThrow6);
                snapshot.notified = query.getLong(columnIndexOrThrow7);
                snapshot.bucket = BucketConverter.toBucketType(query.getInt(columnIndexOrThrow8));
                snapshot.dataType = OriginTypeConverter.toOriginType(query.getInt(columnIndexOrThrow9));
                snapshot.ts = query.getLong(columnIndexOrThrow10);
                arrayList.add(snapshot);
            }
            return arrayList;
        } finally {
            query.close();
            acquire.release();
        }
    }

    /**
     * Returns every snapshot for businessId whatever its notified value. No match gives an empty
     * list.
     */
    @Override
    public List<Snapshot> getByBusinessId(long businessId) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Long(businessId)}, this, changeQuickRedirect, false,
                "d374e51b30df4e492294f349523c47d7");
        if (proxy != null) {
            return (List) proxy.result;
        }
        // The row mapping below repeats the other two readers', so a column change must be made in
        // all three places.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM t_snapshot WHERE business_id = ? ", 1);
        acquire.bindLong(1, businessId);
        Cursor query = database.query(acquire);
        try {
            int columnIndexOrThrow = query.getColumnIndexOrThrow("sync_id");
            int columnIndexOrThrow2 = query.getColumnIndexOrThrow("business_id");
            int columnIndexOrThrow3 = query.getColumnIndexOrThrow("user_id");
            int columnIndexOrThrow4 = query.getColumnIndexOrThrow("did");
            int columnIndexOrThrow5 = query.getColumnIndexOrThrow("sync_cursor");
            int columnIndexOrThrow6 = query.getColumnIndexOrThrow("data");
            int columnIndexOrThrow7 = query.getColumnIndexOrThrow("notified");
            int columnIndexOrThrow8 = query.getColumnIndexOrThrow("bucket");
            int columnIndexOrThrow9 = query.getColumnIndexOrThrow("data_type");
            int columnIndexOrThrow10 = query.getColumnIndexOrThrow("ts");
            ArrayList arrayList = new ArrayList(query.getCount());
            while (query.moveToNext()) {
                Snapshot snapshot = new Snapshot();
                snapshot.syncId = query.getLong(columnIndexOrThrow);
                snapshot.businessId = query.getLong(columnIndexOrThrow2);
                snapshot.uid = query.getString(columnIndexOrThrow3);
                snapshot.did = query.getString(columnIndexOrThrow4);
                snapshot.cursor = query.getLong(columnIndexOrThrow5);
                snapshot.data = query.getBlob(columnIndexOrThrow6);
                snapshot.notified = query.getLong(columnIndexOrThrow7);
                snapshot.bucket = BucketConverter.toBucketType(query.getInt(columnIndexOrThrow8));
                snapshot.dataType = OriginTypeConverter.toOriginType(query.getInt(columnIndexOrThrow9));
                snapshot.ts = query.getLong(columnIndexOrThrow10);
                arrayList.add(snapshot);
            }
            return arrayList;
        } finally {
            query.close();
            acquire.release();
        }
    }
}
