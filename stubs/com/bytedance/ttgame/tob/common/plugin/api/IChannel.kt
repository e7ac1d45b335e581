// Stand-in for the host SDK's channel contract, which the plug-in's RealChannel fulfils.
package com.bytedance.ttgame.tob.common.plugin.api

import android.app.Activity
import android.content.Context
import android.util.Pair
import com.bytedance.ttgame.tob.common.host.base.api.core.IPluginContext
import com.bytedance.ttgame.tob.common.host.base.api.core.InitInterceptor

interface IChannel {
    fun onPrepareSuccess(context: Context)

    fun preInit(activity: Activity, callback: (Boolean, String?) -> Unit)

    fun init(activity: Activity, onSuccess: () -> Unit, onError: (Int, String) -> Unit)

    fun getChannelVersion(): Pair<String, Int>

    fun getNetUtils(): IPluginContext.NetUtils

    fun registerInitInterceptor(interceptor: InitInterceptor)
}
