// Stand-in for the Baidu map SDK's initializer: it keeps the privacy consent and starts no map.
package com.baidu.mapapi

import android.content.Context
import com.baidu.mapapi.common.BaiduMapSDKException

object SDKInitializer {

    private var agreed = false

    fun setAgreePrivacy(context: Context, agree: Boolean) {
        agreed = agree
    }

    /** Refuses while privacy consent is off. */
    fun initialize(context: Context) {
        if (!agreed) throw BaiduMapSDKException("privacy consent is off")
    }
}
