/*
 * Updates upload rows and then the cursor's report position, run by SyncDbStore.updateUploadCursor
 * inside one transaction. The cursor is written only when at least one upload row changed.
 */
package com.bytedance.sync.v2.presistence

import com.bytedance.sync.v2.presistence.table.SyncCursor
import com.bytedance.sync.v2.presistence.table.UploadItem

import java.util.concurrent.Callable

/**
     * 更新upload记录且更新cursor位置
     */
    class UploadCursorTask(private val store: SyncDbStore, uploads: List<UploadItem>, private val syncCursor: SyncCursor): Callable<Boolean> {

        private val uploads: List<UploadItem> = uploads

        override fun call(): Boolean {
            var save = false
            if (store.database.uploadDao().update(uploads) > 0) {
                val syncId = syncCursor.syncId
                // Only the cursor's syncId and reportCursor are passed on, so no other cursor
                // field is written here.
                save = store.database.syncDao().updatePosition(syncId, syncCursor.reportCursor) > 0
            }
            return save
        }
    }
