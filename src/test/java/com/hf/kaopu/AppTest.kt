package com.hf.kaopu

import android.content.Intent
import com.baidu.mapapi.SDKInitializer
import com.baidu.mapapi.common.BaiduMapSDKException
import com.hf.kaopu.bdface.BdFaceActivity
import com.hf.kaopu.wxapi.WXEntryActivity
import com.tencent.mm.opensdk.modelbiz.WXOpenBusinessView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

/** The app's channels, played from the Dart end of the Flutter stand-in. */
@RunWith(RobolectricTestRunner::class)
class AppTest {

    /**
     * JUnit makes a new instance for each test, so every test starts with a freshly set-up
     * activity, a new engine and an empty toDart list.
     */
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private val dart = activity.flutterEngine!!.dartExecutor.binaryMessenger
    private val face = "com.kaopubang.kpb/bdface_h5"
    private val withdrawal = "com.kaopubang.kpb/weixinWithdrawal"

    @Test
    fun initSdkTurnsMapConsentOnAndTheAppStartTurnsItOff() {
        val app = RuntimeEnvironment.getApplication() as MainApplication
        assertEquals(listOf(true), dart.send(face, "initSdk", null))
        SDKInitializer.initialize(app)
        // The application's onCreate turns consent back off, so a later initialize throws.
        app.onCreate()
        assertThrows(BaiduMapSDKException::class.java) { SDKInitializer.initialize(app) }
    }

    @Test
    fun initUrlStartsFacePageAndItsTokenGoesBackToDart() {
        assertEquals(listOf(true), dart.send(face, "initUrl", mapOf("url" to "https://face.test/")))
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(BdFaceActivity::class.java.name, started.intent.component!!.className)
        assertEquals(99, started.requestCode)
        assertEquals("https://face.test/", started.intent.getStringExtra("url"))

        // Result code 99 with a token extra makes the activity forward that token to Dart as
        // onAuthResult.
        shadowOf(activity).receiveResult(started.intent, 99, Intent().putExtra("token", "t1"))
        assertEquals(Triple(face, "onAuthResult", hashMapOf("token" to "t1")), dart.toDart.single())
    }

    @Test
    fun emptyInitUrlGetsNoAnswer() {
        // An empty list means the handler never called success, and without a url nothing is
        // started either.
        assertEquals(emptyList<Any?>(), dart.send(face, "initUrl", emptyMap<String, String>()))
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun faceResultWithoutDataSendsNullTokenAndOtherRequestsNothing() {
        // Request code 98 is not the face request, so nothing reaches Dart even though a token is
        // attached.
        shadowOf(activity).callOnActivityResult(98, 99, Intent().putExtra("token", "t1"))
        assertTrue(dart.toDart.isEmpty())
        // For request 99 a result is still sent when data is null, with null as the token in the
        // map.
        shadowOf(activity).callOnActivityResult(99, 0, null)
        assertEquals(Triple(face, "onAuthResult", hashMapOf("token" to null)), dart.toDart.single())
    }

    @Test
    fun withdrawalSendsTheRequestThroughWeChatAfterARecreate() {
        // packageInfo holds = and &, so the logged query shows it percent-encoded as a%3Db%26c,
        // after appId and mchId.
        val args = mapOf("mchId" to "m1", "packageInfo" to "a=b&c", "appId" to "wx1")
        // Recreated, as on rotation: Dart now calls through the new engine.
        val recreated = Robolectric.buildActivity(MainActivity::class.java).setup().recreate().get()
        val dart = recreated.flutterEngine!!.dartExecutor.binaryMessenger
        // WeChat is not installed here, and the SDK still answers true for this request.
        assertEquals(listOf(true), dart.send(withdrawal, "launchWeChatTransferConfirmation", args))
        assertTrue(ShadowLog.getLogsForTag("WxWithdrawalAction").any {
            it.msg.contains("requestMerchantTransfer, req.query=appId=wx1&mchId=m1&package=a%3Db%26c")
        })
    }

    @Test
    fun weChatCallbackSendsOnlyASuccessfulTransferToDart() {
        // The cancelled response comes first. The single entry asserted below shows that only the
        // success one reached Dart, and each response finishes its entry activity.
        for (extMsg in listOf("{\"result\": \"cancel\"}", "{\"result\": \"success\"}")) {
            val entry = Robolectric.buildActivity(WXEntryActivity::class.java).setup().get()
            entry.onResp(WXOpenBusinessView.Resp().also {
                it.businessType = "requestMerchantTransfer"
                it.extMsg = extMsg
            })
            assertTrue(entry.isFinishing)
        }
        assertEquals(
            Triple(withdrawal, "onWithdrawalResult", mutableMapOf("result" to "success", "message" to "success")),
            dart.toDart.single()
        )
        // A request, even a null one, also finishes the entry activity.
        assertTrue(Robolectric.buildActivity(WXEntryActivity::class.java).setup().get().apply { onReq(null) }.isFinishing)
    }
}
