/*
 * Converts byte counts to kilobytes: toKilobytes lets PatchProxy answer first through
 * changeQuickRedirect, and otherwise divides the value locally.
 */
package com.bytedance.sync

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult

object ByteKbConverter{
    /**
     * Dividing by 1024.0 rather than 1024 keeps the fraction, so 1536 bytes gives 1.5, not 1.
     */
    private fun bytesToKilobytes(byte:Long):Double{
        return byte/1024.0
    }

    @JvmStatic
    fun toKilobytes(byte:Long):Double{
        val patchRet: PatchProxyResult? = PatchProxy.proxy(arrayOf<Any?>(byte), null, changeQuickRedirect, true, "1109795ee254adab3a115556f4275ea0")
        if (patchRet != null) {
            return patchRet.result as Double
        } else {
            return bytesToKilobytes(byte)
        }
    }

    @JvmField
    var changeQuickRedirect : ChangeQuickRedirect ?= null
}
