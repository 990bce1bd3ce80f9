/*
 * A process-wide singleton owns the WeChat API object and the "weixinWithdrawal" method channel
 * for the current Flutter engine. MainActivity calls init from configureFlutterEngine. Dart then
 * calls "launchWeChatTransferConfirmation", and withdraw sends a merchant-transfer business-view
 * request whose boolean send result goes back to Dart. WXEntryActivity reads the same channel
 * through getMethodChannel to report a successful transfer. Until init runs, api and channel are
 * null, so withdraw returns false.
 */
package com.hf.kaopu.wxapi

import android.app.Activity
import android.util.Log
import com.tencent.mm.opensdk.modelbiz.WXOpenBusinessView
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodChannel
import java.net.URLEncoder

class WxWithdrawalAction private constructor() {

    private var api: IWXAPI? = null
    private var channel: MethodChannel? = null
    /**
     * Compared by identity in init to tell a new engine from the one already bound.
     */
    private var engine: FlutterEngine? = null

    companion object {
        private const val TAG = "WxWithdrawalAction"

        /**
         * Kotlin's default lazy is synchronized, so only one instance is created across threads.
         */
        private val inst by lazy {
            WxWithdrawalAction()
        }

        fun getInstance(): WxWithdrawalAction = inst
    }

    /**
     * Returns the channel of the engine bound most recently, or null before init.
     */
    fun getMethodChannel() = channel

    fun init(activity: Activity, flutterEngine: FlutterEngine) {
        // Each new engine (the first one, or one after the activity was recreated) gets a new API
        // and channel; later calls with the same engine do nothing.
        if (engine !== flutterEngine) {
            engine = flutterEngine
            api = WXAPIFactory.createWXAPI(activity, WXEntryActivity.APP_ID, false)
            channel = MethodChannel(flutterEngine.dartExecutor.binaryMessenger,"com.kaopubang.kpb/weixinWithdrawal").apply {
                // Only "launchWeChatTransferConfirmation" is answered; other method names get no
                // reply.
                setMethodCallHandler { call, result ->
                    when (call.method) {
                        "launchWeChatTransferConfirmation" -> {
                            // A missing or non-string value becomes null and is passed to withdraw
                            // as it is.
                            val map = call.arguments as? MutableMap<*, *>
                            val mchId = map?.get("mchId") as? String
                            val packageInfo = map?.get("packageInfo") as? String
                            val appId = map?.get("appId") as? String
                            result.success(withdraw(mchId, packageInfo, appId))
                        }
                    }
                }
            }
        }
    }

    /**
     * 转账
     * mchId 开发者在微信支付提现到用户零钱的企业付款商户号或商家转账合约商户号。
     * packageInfo 确认单内携带的参数，由商户后台产生并透传
     */
    fun withdraw(mchId: String?, packageInfo: String?, appId: String?): Boolean {
        //packageInfo要进行encode
        val infoEncode = URLEncoder.encode(packageInfo)
        //构建传输数据结构
        val req = WXOpenBusinessView.Req()
        //固定值，请勿更改
        req.businessType = "requestMerchantTransfer";
        // With appId "a", mchId "m" and packageInfo "x y", infoEncode is "x+y", and the query
        // becomes appId=a&mchId=m&package=x+y.
        req.query =
            "appId=" + appId + "&mchId=" + mchId + "&package=" + infoEncode
        //发送请求
        val send = api?.sendReq(req) ?: false
        Log.d(
            TAG,
            String.format(
                "req.businessType=%s, req.query=%s, req.extInfo=%s",
                req.businessType, req.query, req.extInfo
            )
        )
        // False when api is null or sendReq reports that the request was not sent.
        return send
    }


}
