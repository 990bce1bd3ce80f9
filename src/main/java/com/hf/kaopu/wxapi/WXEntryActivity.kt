/*
 * Receives callbacks from the WeChat SDK: onCreate and onNewIntent both pass the launching intent
 * to handleIntent, which calls onReq or onResp on this activity, and each callback finishes it.
 * onResp logs the outcome and, for a "requestMerchantTransfer" business-view response whose extMsg
 * equals the success JSON text, tells Dart that the withdrawal succeeded. It does so over the
 * channel held by WxWithdrawalAction. APP_ID is shared with WxWithdrawalAction, so both create
 * their API with the same id.
 */
package com.hf.kaopu.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelbiz.WXOpenBusinessView
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class WXEntryActivity : Activity(), IWXAPIEventHandler {
    private var api: IWXAPI? = null

    companion object {
        private const val TAG = "WXEntryActivity"
        const val APP_ID = "YOUR_WECHAT_APP_ID"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        api = WXAPIFactory.createWXAPI(this, APP_ID, false)
        try {
            // An exception from handleIntent is only printed.
            api?.handleIntent(intent, this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Keeps getIntent in step with the newest intent before it is handled.
        setIntent(intent)
        api?.handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq?) {
        finish()
    }

    override fun onResp(resp: BaseResp) {
        // The label is used only in the log lines.
        val result = when (resp.errCode) {
            BaseResp.ErrCode.ERR_OK -> "发送成功"
            BaseResp.ErrCode.ERR_USER_CANCEL -> "发送取消"
            BaseResp.ErrCode.ERR_AUTH_DENIED -> "发送被拒绝"
            BaseResp.ErrCode.ERR_UNSUPPORT -> "不支持错误"
            else -> "发送返回"
        }
        Log.d(TAG, "$result, type=" + resp.type)
        if (resp is WXOpenBusinessView.Resp) {
            Log.d(
                TAG,
                String.format("%s, type=%s, extMsg=%s", result, resp.businessType, resp.extMsg)
            )
            // Exact string match: a success text spaced differently, a failure or a cancel sends
            // nothing to Dart.
            if (resp.businessType == "requestMerchantTransfer" && resp.extMsg == "{\"result\": \"success\"}") {
                Log.d(TAG, String.format("%s, type=%s", result, resp.type))
                // The channel is null if WxWithdrawalAction.init never ran, and then no result is
                // sent.
                WxWithdrawalAction.getInstance().getMethodChannel()?.invokeMethod(
                    "onWithdrawalResult",
                    mutableMapOf(
                        "result" to "success",
                        "message" to "success",
                    )
                )
            }
        }
        // Finishes for every response, whatever its type or result.
        finish()
    }

}
