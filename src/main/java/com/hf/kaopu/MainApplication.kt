/*
 * On process start, initializes the map SDK with privacy consent set to false, so consent is
 * granted later only when Dart sends "initSdk" to MainActivity. A BaiduMapSDKException is caught
 * and ignored, so startup goes on without the SDK.
 */
package com.hf.kaopu

import androidx.multidex.MultiDexApplication
import com.baidu.mapapi.SDKInitializer
import com.baidu.mapapi.common.BaiduMapSDKException
import com.baidu.mapapi.map.OverlayUtil

class MainApplication:MultiDexApplication() {

    override fun onCreate() {
        super.onCreate()
        try {
            SDKInitializer.setAgreePrivacy(this,false)
            SDKInitializer.initialize(this)
            OverlayUtil.setOverlayUpgrade(false)
        }catch (e:BaiduMapSDKException){
            e.message
        }
    }
}
