/*
 * Loads the URL from the "url" extra in a JsWebView and waits for the page to call back into
 * native code. A callback with code "200" takes the "token" query parameter from that same URL
 * rather than from the page's message, and returns it in the result Intent; any callback then
 * finishes the activity. The page loads at once only when checkPermissions passes; otherwise it
 * loads once onRequestPermissionsResult reports success. Key events and activity results go to the
 * view.
 */
package com.hf.kaopu.bdface

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.widget.Toast
import com.baidu.ai.face.jsbridge.JsWebView
import com.kpb.kaopubang.R

class BdFaceActivity : Activity() {

    private var jsWebview: JsWebView? = null
    private var tokenUrl: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bd_face)
        intent?.apply {
            tokenUrl = getStringExtra("url")
        }
        jsWebview = findViewById(R.id.js_webview)
        jsWebview?.let {
            it.setJs2NativeListener { code, message ->
                val url = tokenUrl?.let { Uri.parse(tokenUrl) }
                if (code == "200") {
                    // For a URL ending in ?token=abc&x=1 this gives abc; without a token parameter
                    // it gives null.
                    val token = url?.getQueryParameter("token")
                    val data = Intent().also {
                        it.putExtra("token", token)
                    }
                    // MainActivity receives 99 as resultCode; with any code other than "200" no
                    // result is set, so the caller sees null data.
                    setResult(99, data)
                }
                finish()
            }
        }
        // When the view is missing or checkPermissions returns false, a toast asks for permission
        // and loading waits for onRequestPermissionsResult.
        jsWebview?.takeIf { it.checkPermissions() }?.loadUrl(tokenUrl!!)
            ?: Toast.makeText(this, "请允许权限", Toast.LENGTH_SHORT).show()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray,
    ) {
        // Loads the page only when the view accepts the permission result; otherwise a failure
        // toast is shown.
        jsWebview?.takeIf { it.onPermissionsResult(requestCode, permissions, grantResults) }
            ?.apply {
                Log.e("tag", "要加载页面了，" + System.currentTimeMillis())
                loadUrl(tokenUrl!!)
            }
            ?: Toast.makeText(this, "权限申请失败", Toast.LENGTH_SHORT).show()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The view's answer decides whether the key event counts as consumed, for example Back.
        return jsWebview?.onKeyDown(this, keyCode, event)!!
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every activity result is forwarded to the view's onCaptureResult, whatever its request
        // code.
        jsWebview?.onCaptureResult(requestCode, resultCode, data)
    }
}
