/*
 * Drives the channel's startup lifecycle. onPrepareSuccess sends the "application_create" then
 * "prepare" events, preInit runs the plugin pre-initializer and then the registered init
 * interceptors, and init starts the channel and sends "init". Interceptors registered after
 * preInit has walked past them are not run in that pass.
 */
package com.bytedance.ttgame.tob.common.plugin.main

import android.app.Activity
import android.content.Context
import android.util.Pair
import com.bytedance.ttgame.tob.common.host.base.api.core.IPluginContext
import com.bytedance.ttgame.tob.common.host.base.api.core.InitInterceptor
import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger
import com.bytedance.ttgame.tob.common.plugin.api.IChannel
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager
import jaldalix.common.plugin.ChannelInitializer
import jaldalix.common.plugin.PluginPreInitializer

class RealChannel : IChannel {

    /**
     * mutableSetOf keeps insertion order, so interceptors run in the order they were registered;
     * registering an equal interceptor twice keeps one entry.
     */
    private val mInitInterceptors = mutableSetOf<InitInterceptor>()

    override fun onPrepareSuccess(context: Context) {
        ServiceManager.dispatchLifecycle(context, "application_create")
        ServiceManager.dispatchLifecycle(context, "prepare")
    }

    override fun preInit(activity: Activity, callback: (Boolean, String?) -> Unit) {
        PluginPreInitializer.init(activity)
        // The callback is passed on to the interceptor chain rather than called here, so its
        // result comes from the interceptors.
        iterateInitInterceptor(mInitInterceptors.iterator(), activity, callback)
        ALogger.i(TAG, "preInit $activity")
    }

    override fun init(activity: Activity, onSuccess: () -> Unit, onError: (Int, String) -> Unit) {
        try {
            ALogger.i(TAG, "init $activity")
            ChannelInitializer.instance.init()

            ServiceManager.dispatchLifecycle(activity, "init")

            onSuccess()
        } catch (e: Exception) {
            ALogger.e(TAG, "Real channel init failed", e)
            // A failure always reports code -1, and an empty message when the exception carries
            // none.
            onError(-1, e.message ?: "")
        }
    }

    override fun getChannelVersion(): Pair<String, Int> {
        return Pair(BuildConfig.VERSION_NAME, BuildConfig.VERSION_CODE)
    }

    override fun getNetUtils(): IPluginContext.NetUtils {
        return NetUtilsImpl()
    }

    override fun registerInitInterceptor(interceptor: InitInterceptor) {
        mInitInterceptors.add(interceptor)
    }

    // Runs the interceptors one after another; the first one that fails ends the chain.
    private fun iterateInitInterceptor(iterator: Iterator<InitInterceptor>, activity: Activity, callback: (Boolean, String?) -> Unit) {
        // With no interceptors left, or none registered, the chain reports success with a null
        // message.
        if (iterator.hasNext()) {
            iterator.next().intercept(activity) { result, msg ->
                if (result) {
                    iterateInitInterceptor(iterator, activity, callback)
                } else {
                    callback(false, msg)
                }
            }
        } else {
            callback(true, null)
        }
    }

    companion object {
        private const val TAG = "RealChannel"
    }
}
