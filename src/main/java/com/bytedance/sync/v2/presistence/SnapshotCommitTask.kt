package com.bytedance.sync.v2.presistence

import com.bytedance.sync.v2.presistence.table.Snapshot
import com.bytedance.sync.v2.presistence.table.SyncLog

import java.util.concurrent.Callable

/**
 * 删除log且插入snapshot
 */
class SnapshotCommitTask(
    private val store: SyncDbStore,
    private val snapshot: Snapshot,
    logs: List<SyncLog>
) : Callable<Boolean> {

    private val syncLogs: List<SyncLog> = logs

    override fun call(): Boolean {
        // `&&` short-circuits, so when the insert result is not positive the logs stay and false
        // is returned. The delete goes to the DAO, not to the store's catching helper, so a failed
        // delete rolls back the snapshot too.
        return store.database.logDao().insertSnapshot(snapshot) > 0 && store.database.logDao().delete(syncLogs) > 0
    }

}
