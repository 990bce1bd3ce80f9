/*
 * Hosts the Flutter UI and bridges two Dart calls to native code over the "bdface_h5" channel:
 * "initUrl" opens the given URL in BdFaceActivity, and "initSdk" records the map SDK privacy
 * consent. When BdFaceActivity returns under request code 99, its token, or null, goes back to
 * Dart as "onAuthResult" on the same channel. configureFlutterEngine must run first, since it
 * creates that channel and also binds the withdrawal channel to the engine.
 */
package com.hf.kaopu

import android.content.Intent
import android.os.Bundle
import android.util.Log
import com.baidu.mapapi.SDKInitializer
import com.hf.kaopu.bdface.BdFaceActivity
import com.hf.kaopu.wxapi.WxWithdrawalAction
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugins.GeneratedPluginRegistrant

class MainActivity : FlutterActivity(), MethodChannel.MethodCallHandler {

    /**
     * Stays null until configureFlutterEngine runs; while null, onActivityResult sends nothing to
     * Dart.
     */
    var channel: MethodChannel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)
        GeneratedPluginRegistrant.registerWith(flutterEngine)

        channel = MethodChannel(flutterEngine.dartExecutor.binaryMessenger, "com.kaopubang.kpb/bdface_h5")
        channel?.setMethodCallHandler(this)

        // Binds the withdrawal channel to this engine; a call with the same engine keeps it.
        WxWithdrawalAction.getInstance().init(this, flutterEngine)

    }


    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        if ("initUrl"==call.method){
            (call.arguments as? Map<*, *>)?.takeIf { it.isNotEmpty() }?.let {
                // A missing or non-string "url" gives null, which is still passed as the extra.
                val url = it["url"] as? String
                Intent(this,BdFaceActivity::class.java).apply {
                    putExtra("url",url)
                    // Request code 99 is the one onActivityResult checks for.
                    startActivityForResult(this,99)
                }
                result.success(true)
            }

        }else if ("initSdk" == call.method){
            SDKInitializer.setAgreePrivacy(applicationContext,true)
            result.success(true)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the request code is checked, so a page that finishes without code "200" leaves data
        // null, and Dart receives a map with a null token.
        if (requestCode==99){
            val token = data?.getStringExtra("token")
            // Logs only whether a token arrived, never the token itself.
            Log.e("tag","收到的token =="+ (token != null))
            channel?.invokeMethod("onAuthResult", hashMapOf("token" to token))
        }
    }

}
