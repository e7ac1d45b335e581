/*
 * Writes one batch of sync metadata: it replaces the business rows, upserts the cursors, then
 * deletes the cursors named in the pending list. SyncDbStore.commitCursorBatch runs it inside one
 * Room transaction, so the three writes commit or roll back together.
 */
package com.bytedance.sync.v2.presistence

import com.bytedance.sync.v2.presistence.table.SyncCursor

import jaldalix.common.plugin.Business

/**
     * 事务操作数据库，保证数据一致性
     */
    class CursorBatchTask(private val store: SyncDbStore,
                          businesses: List<Business>,
                          syncCursors: List<SyncCursor>,
                          pendingDelete: List<String>) : Runnable {

        private val businesses: List<Business> = businesses

        private val syncCursors: List<SyncCursor> = syncCursors

        private val pendingDelete: List<String> = pendingDelete

        /**
         * Any exception from a DAO call leaves run uncaught, so the enclosing transaction is
         * rolled back and the error reaches the caller.
         */
        override fun run() {
            store.database.syncDao().replaceBusinesses(businesses)
            store.database.syncDao().upsertCursors(syncCursors)
            store.database.syncDao().deleteCursors(pendingDelete)
        }
    }
