// Stand-in for Baidu's face H5 bridge web view, written from its callers: a WebView whose page calls
// native through the JavaScript object "faceBridge" (postMessage(code, message)), which asks for the
// camera, and which hands the page's file or capture requests to the activity.
package com.baidu.ai.face.jsbridge

import android.Manifest.permission.CAMERA
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.net.Uri
import android.util.AttributeSet
import android.view.KeyEvent
import android.webkit.JavascriptInterface
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView

@SuppressLint("SetJavaScriptEnabled")
class JsWebView(context: Context, attrs: AttributeSet?) : WebView(context, attrs) {

    private val activity = context as Activity
    private var listener: ((String?, String?) -> Unit)? = null
    private var chooser: ValueCallback<Array<Uri>>? = null

    init {
        settings.javaScriptEnabled = true
        addJavascriptInterface(object {
            @JavascriptInterface
            fun postMessage(code: String?, message: String?) {
                post { listener?.invoke(code, message) }
            }
        }, "faceBridge")
        webChromeClient = object : WebChromeClient() {
            override fun onShowFileChooser(
                view: WebView, callback: ValueCallback<Array<Uri>>, params: FileChooserParams
            ): Boolean {
                chooser = callback
                activity.startActivityForResult(params.createIntent(), REQUEST_CODE)
                return true
            }
        }
    }

    fun setJs2NativeListener(listener: (String?, String?) -> Unit) {
        this.listener = listener
    }

    /** True when the camera is allowed; otherwise asks for it and answers false. */
    fun checkPermissions(): Boolean {
        if (activity.checkSelfPermission(CAMERA) == PERMISSION_GRANTED) return true
        activity.requestPermissions(arrayOf(CAMERA), REQUEST_CODE)
        return false
    }

    fun onPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) =
        requestCode == REQUEST_CODE && grantResults.isNotEmpty() && grantResults.all { it == PERMISSION_GRANTED }

    /** Back goes back in the page, or closes the activity at its first page. */
    fun onKeyDown(activity: Activity, keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode != KeyEvent.KEYCODE_BACK) return false
        if (canGoBack()) goBack() else activity.finish()
        return true
    }

    fun onCaptureResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode != REQUEST_CODE) return
        chooser?.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data))
        chooser = null
    }

    companion object {
        private const val REQUEST_CODE = 0xFACE
    }
}
