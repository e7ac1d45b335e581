/*
 * Forwards ISyncService calls to SyncManager.getInstance() for init, login, logout and listener
 * registration. Each method first hands its arguments to PatchProxy with the shared
 * changeQuickRedirect. When a result comes back, the method returns at once and SyncManager is
 * never called. Contexts and listeners are wrapped for the jaldalix.plugin.common plugin before
 * they are passed on. Strings and message types pass through as given.
 */
package com.bytedance.ttgame.tob.common.plugin.base.impl.sync

import android.content.Context

import com.bytedance.ttgame.tob.common.host.base.api.service.AbsLifecycleService
import com.bytedance.ttgame.tob.common.plugin.api.sync.ISyncService
import com.bytedance.ttgame.tob.common.plugin.api.sync.ITokenExpiredListener
import com.bytedance.ttgame.tob.common.plugin.api.sync.SyncDataListener
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.volcengine.zeus.transform.ZeusTransformUtils

/**
 * Holds no reference to the manager; each call looks up SyncManager.getInstance() afresh.
 */
class SyncService: AbsLifecycleService(), ISyncService {
    
    override fun onInit(context: Context) {
        val patchRet = PatchProxy.proxy(arrayOf<Any?>(context), this, changeQuickRedirect, false, "4df668545c9dd2555d29ffe6dddc369f")
        // A non-null proxy result replaces this whole body, so init is skipped; the value itself
        // is ignored because the method returns Unit.
        if (patchRet != null) {
            return
        }
        // The shadowing local replaces the caller's context with one wrapped for the
        // jaldalix.plugin.common plugin, so SyncManager only sees the wrapped context.
        var context: Context =
            ZeusTransformUtils.wrapperContextForParams(context, Context::class.java, "jaldalix.plugin.common") as Context

        SyncManager.getInstance().init(context)
    }

    override fun login(accessToken: String?, sdkOpenId: String?, passportUid: String?) {
        val patchRet = PatchProxy.proxy(arrayOf<Any?>(accessToken, sdkOpenId, passportUid), this, changeQuickRedirect, false, "9a10d81df5931992deff93397fdddf3c")
        if (patchRet != null) {
            return
        }
        // A null token, open id or uid is forwarded as is, with no checking at this level.
        SyncManager.getInstance().login(accessToken,sdkOpenId,passportUid)
    }

    override fun logout() {
        val patchRet = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, "0188c108353d8cfa25538b61c4564609")
        if (patchRet != null) {
            return
        }
        SyncManager.getInstance().logout()
    }

    override fun registerSyncDataListener(
        msgType: Int,
        syncDataListener: SyncDataListener?
    ) {
        val patchRet = PatchProxy.proxy(arrayOf<Any?>(msgType, syncDataListener), this, changeQuickRedirect, false, "dabdf2377ee217a8e9337367b0112350")
        if (patchRet != null) {
            return
        }
        // The shadowing local swaps the listener for its wrapped form, so SyncManager receives the
        // wrapper; a null listener also goes through the wrapper call and is cast back as
        // nullable.
        var syncDataListener: SyncDataListener? =
            ZeusTransformUtils.wrapperContextForParams(syncDataListener, SyncDataListener::class.java, "jaldalix.plugin.common") as SyncDataListener?

        SyncManager.getInstance().registerSyncDataListener(msgType,syncDataListener)
    }

    override fun unregisterSyncDataListener(
        msgType: Int,
        syncDataListener: SyncDataListener?
    ) {
        val patchRet = PatchProxy.proxy(arrayOf<Any?>(msgType, syncDataListener), this, changeQuickRedirect, false, "f8e34d91880682088bfae899bef73768")
        if (patchRet != null) {
            return
        }
        // The listener is wrapped the same way as in registerSyncDataListener, so both calls give
        // SyncManager listeners in the same form for a msgType.
        var syncDataListener: SyncDataListener? =
            ZeusTransformUtils.wrapperContextForParams(syncDataListener, SyncDataListener::class.java, "jaldalix.plugin.common") as SyncDataListener?

        SyncManager.getInstance().unregisterSyncDataListener(msgType,syncDataListener)
    }

    override fun setTokenExpiredListener(listener: ITokenExpiredListener?) {
        val patchRet = PatchProxy.proxy(arrayOf<Any?>(listener), this, changeQuickRedirect, false, "25cf58a720d9757e98fa479d52a4956b")
        if (patchRet != null) {
            return
        }
        // The token-expiry listener gets the same plugin wrapping before it reaches SyncManager.
        var listener: ITokenExpiredListener? =
            ZeusTransformUtils.wrapperContextForParams(listener, ITokenExpiredListener::class.java, "jaldalix.plugin.common") as ITokenExpiredListener?

        SyncManager.getInstance().setTokenExpiredListener(listener)
    }

    companion object {
        /**
         * Shared by all instances and read by every method's PatchProxy call; it starts as null.
         */
        @JvmField
        var changeQuickRedirect : ChangeQuickRedirect ?= null
    }
}
