// Stand-in for the host SDK's init interceptor contract: answers through the callback, true to go on.
package com.bytedance.ttgame.tob.common.host.base.api.core

import android.app.Activity

interface InitInterceptor {
    fun intercept(activity: Activity, callback: (Boolean, String?) -> Unit)
}
