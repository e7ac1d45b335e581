package com.bytedance.ttgame.tob.common.plugin.main

import com.bytedance.ttgame.tob.common.host.base.api.core.IPluginContext
import jaldalix.common.plugin.CommonParamsHelper

/**
 * This class holds no state and forwards every call to CommonParamsHelper, so each instance from
 * getNetUtils behaves the same.
 */
internal class NetUtilsImpl : IPluginContext.NetUtils {

    override fun addCommonParamsHandler(handler: IPluginContext.NetUtils.ICommonParamsHandler) {
        CommonParamsHelper.registerCommonParamsHandler(handler)
    }

    override fun addCommonParams(url: String, isApi: Boolean, sdkParams: Map<String, String>?): String {
        return CommonParamsHelper.addCommonParams(url, isApi, sdkParams?.let { HashMap(it) })
    }

    override fun getCustomParams(): String {
        return CommonParamsHelper.getCustomParams()
    }
}
