package com.hf.kaopu.bdface

import android.Manifest.permission.CAMERA
import android.content.Intent
import android.content.pm.PackageManager.PERMISSION_DENIED
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.os.Looper
import android.view.KeyEvent
import com.kpb.kaopubang.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class BdFaceActivityTest {

    private val url = "https://face.test/h5?token=t1"

    /**
     * Permissions are granted on the application shadow before the activity is built, so the
     * activity already sees them at its first check.
     */
    private fun start(cameraGranted: Boolean): BdFaceActivity {
        val app = RuntimeEnvironment.getApplication()
        if (cameraGranted) shadowOf(app).grantPermissions(CAMERA)
        val intent = Intent(app, BdFaceActivity::class.java).putExtra("url", url)
        return Robolectric.buildActivity(BdFaceActivity::class.java, intent).setup().get()
    }

    private fun BdFaceActivity.page() = shadowOf(findViewById<android.webkit.WebView>(R.id.js_webview))

    /** Plays the page calling native through the bridge object, as the WebView would. */
    private fun BdFaceActivity.pageCalls(code: String) {
        val bridge = page().getJavascriptInterface("faceBridge")
        bridge.javaClass.getMethod("postMessage", String::class.java, String::class.java).invoke(bridge, code, "")
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun loadsTheUrlAndCode200ReturnsItsToken() {
        val activity = start(cameraGranted = true)
        assertEquals(url, activity.page().lastLoadedUrl)
        activity.pageCalls("200")
        assertTrue(activity.isFinishing)
        assertEquals(99, shadowOf(activity).resultCode)
        // t1 matches the token parameter in url.
        assertEquals("t1", shadowOf(activity).resultIntent.getStringExtra("token"))
    }

    @Test
    fun otherCodeFinishesWithNoResultData() {
        val activity = start(cameraGranted = true)
        activity.pageCalls("500")
        assertTrue(activity.isFinishing)
        assertNull(shadowOf(activity).resultIntent)
    }

    @Test
    fun withoutCameraItAsksAndLoadsOnlyWhenGranted() {
        val activity = start(cameraGranted = false)
        assertEquals("请允许权限", ShadowToast.getTextOfLatestToast())
        val asked = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(CAMERA), asked.requestedPermissions.toList())

        // When the camera is denied, a failure toast is shown and the url stays unloaded.
        activity.onRequestPermissionsResult(asked.requestCode, arrayOf(CAMERA), intArrayOf(PERMISSION_DENIED), 0)
        assertEquals("权限申请失败", ShadowToast.getTextOfLatestToast())
        assertNull(activity.page().lastLoadedUrl)
        // Android 14 and earlier call the form without a device id.
        activity.onRequestPermissionsResult(asked.requestCode, arrayOf(CAMERA), intArrayOf(PERMISSION_GRANTED))
        assertEquals(url, activity.page().lastLoadedUrl)
    }

    @Test
    fun backKeyGoesToThePage() {
        val activity = start(cameraGranted = true)
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)))
        assertTrue(activity.isFinishing)
    }
}
