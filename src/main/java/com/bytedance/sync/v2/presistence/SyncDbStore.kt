/*
 * Implements SyncStore on a Room database that is opened lazily, sending each call to the sync,
 * log or upload DAO. Writes with more than one step are grouped into Room transactions, some
 * through CursorBatchTask, SnapshotCommitTask and UploadCursorTask, which call back into the
 * internal database property. Some methods catch exceptions, report them through SyncLogger or
 * Keepalive, and return false or an empty list instead. Other methods let DAO exceptions reach the
 * caller.
 */
package com.bytedance.sync.v2.presistence

import android.arch.persistence.room.Room
import android.content.Context

import com.bytedance.sync.SyncLogger
import com.bytedance.sync.Keepalive

import com.bytedance.sync.v2.presistence.table.Snapshot
import com.bytedance.sync.v2.presistence.table.SyncCursor
import com.bytedance.sync.v2.presistence.table.SyncLog
import com.bytedance.sync.v2.presistence.table.UploadItem

import jaldalix.common.plugin.Bucket
import jaldalix.common.plugin.Business
import jaldalix.common.plugin.ConsumeType
import jaldalix.common.plugin.SyncCoordinator
import jaldalix.common.plugin.SyncIdUtils
import jaldalix.common.plugin.SyncStore

import java.util.ArrayList
import java.util.concurrent.Callable

class SyncDbStore(mContext: Context) : SyncStore {
    private val mContext: Context = mContext

    /**
     * The database is built on first access, not in the constructor, so creating the store does no
     * disk work. Kotlin's default synchronized lazy gives concurrent first callers the same
     * instance.
     */
    private val databaseLazy = lazy {
        Room.databaseBuilder(this.mContext, AppDatabase::class.java, "bd_sync_sdk_v2.db").build()
    }

    /**
     * This is internal so that the task classes in this package can make DAO calls inside a
     * transaction the store opened.
     */
    internal val database by databaseLazy

    override fun insertUploadItem(item: UploadItem): Long = database.uploadDao().insert(item)

    override fun queryCursorsBySyncIds(syncIds: List<String>): List<SyncCursor> = database.syncDao().findCursorsBySyncIds(syncIds)

    override fun queryAllCursors(): List<SyncCursor> = database.syncDao().findAllCursors()

    /**
     * An exception in any of the three steps rolls back the whole batch and goes on to the caller
     * uncaught.
     */
    override fun commitCursorBatch(syncCursors: List<SyncCursor>, pendingDelete: List<String>, businesses: List<Business>) {
        database.runInTransaction(CursorBatchTask(this, businesses, syncCursors, pendingDelete))
    }

    override fun queryBusinesses(): List<Business> = database.syncDao().findAllBusinesses()

    /**
     * 偏移写入batch
     */
    override fun saveLogsAndCursor(logs: ArrayList<SyncLog>, newCursor: SyncCursor) {
        // The logs and the cursor move commit together, so the stored cursor never moves without
        // the matching logs being stored, and logs are never stored without the cursor move.
        database.runInTransaction(object : Runnable {
            override fun run() {
                database.logDao().insertLogs(logs)
                database.syncDao().upsertCursors(arrayListOf(newCursor))
            }
        })
    }

    override fun queryLogsBySyncIds(syncIds: Set<Long>, limit: Int, offset: Int): List<SyncLog> = database.logDao().findLogsBySyncIds(syncIds, limit, offset)

    override fun deleteSyncLogs(logs: List<SyncLog>): Boolean {
        var delete = false
        try {
            // This is true only when at least one row was removed. An empty list, or rows that are
            // already gone, give false, and a caught exception also leaves false.
            delete = database.logDao().delete(logs) > 0
        } catch (e: Exception) {
            SyncLogger.getInstance().ensureNotReachHere(e, "execute sql failed when deleteSyncLog")
        }
        return delete
    }

    override fun querySnapshot(syncId: String, id: Long): Snapshot? = database.logDao().findSnapshot(syncId, id)

    override fun querySnapshotRange(limit: Int, offset: Int): List<Snapshot> = database.logDao().findSnapshots(limit, offset)

    /**
     * The result comes from the task. It is false when the insert returns a non-positive id or no
     * log rows are deleted. A DAO exception rolls back both writes and reaches the caller.
     */
    override fun commitSnapshot(snapshot: Snapshot, syncLogs: List<SyncLog>): Boolean = database.runInTransaction(SnapshotCommitTask(this, snapshot, syncLogs))

    /**
     * Unlike commitSnapshot, this writes the snapshot by itself, with no transaction, and leaves
     * the logs alone.
     */
    override fun saveSnapshot(snapshot: Snapshot) {
        database.logDao().replaceSnapshot(snapshot)
    }

    override fun queryLogsFromCursor(business: Long, limit: Int, offset: Int): List<SyncLog> {
        return try {
            // This always queries with ConsumeType.OneByOne. Any Throwable is printed and
            // reported, then turned into an empty list, so the caller sees the same result for a
            // failure as for no logs.
            database.logDao().findLogsFromCursor(business, limit, ConsumeType.OneByOne, offset)
        } catch (t: Throwable) {
            t.printStackTrace()
            SyncLogger.getInstance().ensureNotReachHere(t, t.message)
            emptyList()
        }
    }

    override fun queryUploads(bucket: Bucket, did: String, limit: Int): List<UploadItem> = database.uploadDao().findUploads(bucket, did, limit)

    override fun queryUploadsByUid(bucket: Bucket, did: String, uid: String, limit: Int): List<UploadItem> = database.uploadDao().findUploadsByUid(bucket, did, uid, limit)

    override fun updateUploadCursor(uploads: List<UploadItem>, syncCursor: SyncCursor): Boolean {
        return try {
            // The result is true only when at least one upload row and the cursor position row
            // were updated. An exception rolls back the transaction, is reported, and gives false.
            database.runInTransaction(UploadCursorTask(this, uploads, syncCursor))
        } catch (e: Exception) {
            SyncLogger.getInstance().ensureNotReachHere(e, "execute sql failed when updateUploadCursor")
            e.printStackTrace()
            false
        }
    }

    override fun queryLocalCursors(deviceInfo: SyncCoordinator.DeviceInfo): List<SyncCursor> {
        val cursors: List<SyncCursor> = try {
            // Cursors are looked up by did alone. A failure is reported to Keepalive and treated
            // as no cursors.
            database.syncDao().findCursorsByDid(deviceInfo.did)
        } catch (t: Throwable) {
            t.printStackTrace()
            Keepalive.monitorException(t, "exception when queryLocalSyncCursorInfo")
            ArrayList()
        }
        // 保留设备级cursor或uid匹配的cursor
        return cursors.filter {
            // Device-bucket cursors are kept whatever their uid. Cursors in any other bucket need
            // a uid matching the device uid under SyncIdUtils.isSameId. For example, with device
            // uid A, a Device cursor with uid B stays, and a non-Device cursor with uid B is
            // dropped.
            it.bucket == Bucket.Device || SyncIdUtils.isSameId(it.uid, deviceInfo.uid)
        }
    }

    override fun queryUploadsBySyncId(syncId: String, limit: Int): List<UploadItem> = database.uploadDao().findUploadsBySyncId(syncId, limit)

    override fun clearUploads() {
        database.uploadDao().clearAll()
    }

    override fun deleteUploads(start: Long, end: Long) {
        database.uploadDao().deleteRange(start, end)
    }

    override fun queryCursorById(id: Long): SyncCursor? = database.syncDao().findCursorById(id)

    override fun deleteSyncData(syncId: String): Boolean {
        return try {
            // The callable returns true whenever no step throws, even when no rows matched the
            // sync id. Any exception rolls back all three deletes and gives false.
            database.runInTransaction(object : Callable<Boolean> {
                override fun call(): Boolean {
                    database.logDao().deleteSnapshotsBySyncId(syncId)
                    database.logDao().deleteLogsBySyncId(syncId)
                    database.syncDao().deleteCursorsBySyncId(syncId)
                    return true
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
            SyncLogger.getInstance().ensureNotReachHere(e, "error when delete $syncId")
            false
        }
    }

}
