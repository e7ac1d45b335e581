// Stand-in for the settings library: update() runs the request installed in the host's
// SettingsRequest on the calling thread; on success it keeps the data and tells the listeners.
package com.bytedance.ttgame.library.luffy

import com.bytedance.ttgame.library.luffy.core.RemoteConfigListener
import com.bytedance.ttgame.tob.common.host.framework.cache.SettingsRequest
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArraySet

class Luffy private constructor() {
    private val listeners = ConcurrentHashMap<String, MutableSet<RemoteConfigListener>>()

    @Volatile
    var remoteConfig: Any? = null
        private set

    fun update() {
        val result = SettingsRequest.getInstance().request?.request() ?: return
        if (!result.success) {
            return
        }
        remoteConfig = result.data
        listeners.values.forEach { set -> set.forEach { it.onUpdate() } }
    }

    /** Keeps each listener once per caller; the last flag is not used here. */
    fun addRemoteUpdateListener(caller: String, listener: RemoteConfigListener, immediately: Boolean) {
        listeners.getOrPut(caller) { CopyOnWriteArraySet() }.add(listener)
    }

    companion object {
        private val instance = Luffy()

        fun getInstance(): Luffy = instance
    }
}
