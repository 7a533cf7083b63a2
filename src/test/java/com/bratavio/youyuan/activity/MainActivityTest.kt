/*
 * Builds a fresh MainActivity for each test and reaches its GrayWebView as the first child of
 * content_view. Tests talk to the page bridge as the page would. callFromPage invokes postMessage
 * on the registered JavaScript interface and records each new script the WebView evaluates while
 * the main looper drains. answer builds a plugin message with bridgeCallback "cb" and extracts the
 * single string passed to cb. Other tests cover the served page, back handling, and the file
 * chooser's permission, chooser intent and result flow.
 */
package com.bratavio.youyuan.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.widget.FrameLayout
import android.widget.TextView
import com.base.net.clearFileProviderCache
import com.base.utils.StorageUtils
import com.base.webview.GrayWebView
import com.base.webview.LocalContentWebViewClient
import com.bratavio.youyuan.R
import com.bratavio.youyuan.download.DownLoadUtil
import com.google.gson.JsonParser
import org.json.JSONObject
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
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
class MainActivityTest {

    /**
     * JUnit makes a new instance for each test, so every test gets a newly set-up activity and
     * WebView.
     */
    private val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    private val activity: MainActivity = controller.get()
    private val webView = activity.findViewById<FrameLayout>(R.id.content_view).getChildAt(0) as GrayWebView
    private val looper = shadowOf(Looper.getMainLooper())

    /**
     * The activity is already built by the field initialisers. Clearing the FileProvider roots
     * left by an earlier test comes before any file-chooser URI is made.
     */
    @Before
    fun setUp() = clearFileProviderCache()

    @After
    fun tearDown() {
        // isDownloading is static and one test sets it, so it is reset to keep later tests from
        // seeing a download in progress.
        DownLoadUtil.isDownloading = false
    }

    /** Calls window.NativeBridge.postMessage as the page does and returns the scripts run in answer. */
    private fun callFromPage(message: String): List<String> {
        val bridge = shadowOf(webView).getJavascriptInterface(GrayWebView.BRIDGE_NAME)
        // The interface is called by reflection, so all it needs is a public postMessage(String).
        bridge.javaClass.getMethod("postMessage", String::class.java).invoke(bridge, message)
        val scripts = mutableListOf<String>()
        // A new script is detected by reference, not by text, so a later evaluation is recorded
        // whenever it is a different string object.
        var last = shadowOf(webView).lastEvaluatedJavascript
        // Only alipay messages wait: up to 50 rounds of 20 ms, about one second, since their
        // answer can arrive after the looper first goes idle. Other messages return after the
        // first drain even when nothing was evaluated.
        repeat(50) {
            while (!looper.isIdle) {
                // Tasks run one at a time so every evaluated script is seen; draining them all at
                // once would leave only the last.
                looper.runOneTask()
                val script = shadowOf(webView).lastEvaluatedJavascript
                if (script !== last) {
                    scripts += script
                    last = script
                }
            }
            if (scripts.isNotEmpty() || !message.contains("alipay")) return scripts
            Thread.sleep(20)
        }
        return scripts
    }

    /** The single string that the page's function cb gets. */
    private fun answer(plugin: String, params: String = "{}"): String? {
        // bridgeCallback is spliced into params: "{}" becomes {"bridgeCallback":"cb"}, and
        // {"token":"abc"} becomes {"token":"abc","bridgeCallback":"cb"}.
        val message = """{"plugin":"$plugin","params":${params.dropLast(1)}${if (params == "{}") "" else ","}"bridgeCallback":"cb"}}"""
        val scripts = callFromPage(message).filter { it.startsWith("javascript:cb(") }
        // cb's argument is a JSON string literal. Wrapping it as the value of "a" lets JSONObject
        // unescape it. Null comes back when cb was called no times or more than once.
        return scripts.singleOrNull()?.removePrefix("javascript:cb(")?.dropLast(1)?.let { JSONObject("{\"a\":$it}").getString("a") }
    }

    @Test
    fun showsTheServedPageWithItsBridges() {
        assertEquals("https://h5.app.example/index.html", shadowOf(webView).lastLoadedUrl)
        val client = shadowOf(webView).webViewClient as LocalContentWebViewClient
        val request = object : WebResourceRequest {
            override fun getUrl() = Uri.parse("https://h5.app.example/index.html")
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = false
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }
        // shouldInterceptRequest serves the page body from the client itself, so no network is
        // needed to read it.
        val page = client.shouldInterceptRequest(webView, request)!!.data.bufferedReader().readText()
        assertTrue(page.contains("NativeBridge.postMessage"))
        assertNotNull(shadowOf(webView).getJavascriptInterface("ZJJSBridge"))
    }

    @Test
    fun appVersionAnswersTheManifestVersion() {
        val version = JsonParser.parseString(answer("appVersion")).asJsonObject
        // The plugin reports the manifest's version: code 114 and name "1.1.4".
        assertEquals(114, version["versionCode"].asInt)
        assertEquals("1.1.4", version["versionName"].asString)
    }

    @Test
    fun saveDataThenGetDataRoundTrips() {
        // saveData answers without calling cb, and getData returns the saved values as a JSON
        // object.
        assertNull(answer("saveData", """{"token":"abc"}"""))
        val stored = JsonParser.parseString(answer("getData")).asJsonObject
        assertEquals("abc", stored["token"].asString)
    }

    @Test
    fun storedConfigPluginsAnswerWhatIsStored() {
        // Before anything is stored, getH5Config answers "{}".
        assertEquals("{}", answer("getH5Config"))
        StorageUtils.saveH5Url("api.app.example")
        StorageUtils.saveAdUrl("https://ad.app.example/")
        StorageUtils.saveH5Config("""{"h5_api":"api.app.example"}""")
        assertEquals("api.app.example", answer("getH5Url"))
        assertEquals("https://ad.app.example/", answer("getAdUrl"))
        assertEquals("""{"h5_api":"api.app.example"}""", answer("getH5Config"))
    }

    @Test
    fun deviceIdStatusHeightAndToastAnswer() {
        val deviceId = answer("getDeviceId")!!
        assertTrue(deviceId.isNotBlank())
        // The device ID is the same on a second call.
        assertEquals(deviceId, answer("getDeviceId"))
        assertTrue(JsonParser.parseString(answer("getStatusHeight")).asJsonObject.has("statusHeight"))
        // showToast answers with a fixed message and shows the given text as a toast.
        assertEquals("""{"message":"showToast is success!!"}""", answer("showToast", """{"message":"hi"}"""))
        assertEquals("hi", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun alipayAnswersUnpaid() {
        val result = JsonParser.parseString(answer("alipay", """{"orderInfo":"order=1"}""")).asJsonObject
        assertEquals("6001", result["resultStatus"].asString)
    }

    @Test
    fun checkVersionRunsTheScreensCheck() {
        DownLoadUtil.isDownloading = true
        // With a download flagged as running, checkVersion calls no cb and shows a toast instead.
        assertNull(answer("checkVersion"))
        assertEquals("后台正在下载中", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun rewardVideoRunsEveryAdEventAndAnswersWithTheTransId() {
        // rewardVideo runs rewardVideoEvent once for each ad event and then answers cb with the
        // reward result.
        val scripts = callFromPage("""{"plugin":"rewardVideo","params":{"userId":"u1","bridgeCallback":"cb"}}""")
        // Each event's argument is a JSON string; its resultType values must arrive in the order
        // 2, 3, 6, 8, 5.
        val events = scripts.filter { it.startsWith("javascript:rewardVideoEvent(") }
            .map { JsonParser.parseString(JSONObject("{\"a\":${it.removePrefix("javascript:rewardVideoEvent(").dropLast(1)}}").getString("a")).asJsonObject["resultType"].asInt }
        assertEquals(listOf(2, 3, 6, 8, 5), events)
        val result = scripts.single { it.startsWith("javascript:cb(") }
        val reward = JsonParser.parseString(JSONObject("{\"a\":${result.removePrefix("javascript:cb(").dropLast(1)}}").getString("a")).asJsonObject
        assertTrue(reward["isRewardValid"].asBoolean)
        assertTrue(reward["transId"].asString.isNotEmpty())
    }

    @Test
    fun unknownPluginMissingKeyOrBadMessageGetNoAnswer() {
        // An unknown plugin gets no cb. A message without bridgeCallback, without params, or not
        // JSON at all gets no script, and neither does rewardVideo without a userId.
        assertNull(answer("noSuchPlugin"))
        assertTrue(callFromPage("""{"plugin":"appVersion","params":{}}""").isEmpty())
        assertTrue(callFromPage("""{"plugin":"appVersion"}""").isEmpty())
        assertTrue(callFromPage("not json").isEmpty())
        assertTrue(callFromPage("""{"plugin":"rewardVideo","params":{"bridgeCallback":"cb"}}""").isEmpty())
    }

    @Test
    fun backGoesBackInThePageThenNeedsTwoPressesWithinTwoSeconds() {
        // While the page has history, back goes back in the WebView. After that the first press
        // only shows the hint toast, and a second press within two seconds finishes.
        shadowOf(webView).setCanGoBack(true)
        activity.onBackPressedDispatcher.onBackPressed()
        assertEquals(1, shadowOf(webView).goBackInvocations)

        shadowOf(webView).setCanGoBack(false)
        activity.onBackPressedDispatcher.onBackPressed()
        assertEquals("再按一次退出应用", ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)
        activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun backPressesMoreThanTwoSecondsApartOnlyShowTheHint() {
        activity.onBackPressedDispatcher.onBackPressed()
        // 2100 ms is past the two-second window, so the second press counts as a first press
        // again.
        Thread.sleep(2100)
        activity.onBackPressedDispatcher.onBackPressed()
        assertFalse(activity.isFinishing)
        assertEquals("再按一次退出应用", ShadowToast.getTextOfLatestToast())
    }

    private fun openChooser(params: WebChromeClient.FileChooserParams? = null): Array<Array<Uri>?> {
        // received starts non-null, so a later null shows that the callback ran with null rather
        // than never ran.
        val received = arrayOfNulls<Array<Uri>?>(1)
        received[0] = arrayOf(Uri.EMPTY)
        val callback = ValueCallback<Array<Uri>> { received[0] = it }
        // Returning true tells the WebView that the app will call the callback itself.
        assertTrue(shadowOf(webView).webChromeClient.onShowFileChooser(webView, callback, params))
        return received
    }

    @Test
    fun fileChooserWithoutCameraPermissionExplainsAsksAndAnswersNullOnDenial() {
        val received = openChooser()
        // Without camera permission, a popup explains the request and CAMERA is asked for. On
        // denial the callback gets null, the popup closes and a toast follows.
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        assertEquals("相机权限说明", popup.contentView.findViewById<TextView>(R.id.commonPopTitle).text)
        val request = shadowOf(activity).lastRequestedPermission
        assertArrayEquals(arrayOf(Manifest.permission.CAMERA), request.requestedPermissions)

        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        assertNull(received[0])
        assertFalse(popup.isShowing)
        assertEquals("需要相机权限才能拍照", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun fileChooserKeepsTheRequestedTypeOnceCameraIsGranted() {
        // Once permission is granted, the page's accept type carries into the content-picker
        // intent inside the chooser.
        openChooser(object : WebChromeClient.FileChooserParams() {
            override fun getMode() = MODE_OPEN
            override fun getAcceptTypes() = arrayOf("application/pdf")
            override fun isCaptureEnabled() = false
            override fun getTitle() = null
            override fun getFilenameHint() = null
            override fun createIntent() = Intent()
        })
        val request = shadowOf(activity).lastRequestedPermission
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        val chooser = shadowOf(activity).nextStartedActivityForResult.intent
        @Suppress("DEPRECATION")
        assertEquals("application/pdf", chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.type)
    }

    @Test
    fun fileChooserOffersCameraAndGalleryAndReturnsTheChosenFile() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        // A resolvable camera activity is registered so the chooser gets a capture intent as its
        // first initial intent.
        shadowOf(activity.packageManager).addResolveInfoForIntent(
            Intent(MediaStore.ACTION_IMAGE_CAPTURE),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "camera"; name = "Camera" } })
        val received = openChooser()

        val chooser = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        val camera = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)!![0] as Intent
        @Suppress("DEPRECATION")
        val output = camera.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        // The capture output URI uses the app's FileProvider authority, which depends on the roots
        // that setUp clears.
        assertEquals("com.bratavio.youyuan.fileProvider", output.authority)
        @Suppress("DEPRECATION")
        assertEquals(Intent.ACTION_GET_CONTENT, chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.action)

        // The camera wrote to EXTRA_OUTPUT and returned no data URI
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, Intent())
        // With no data URI in the result, the callback gets the camera's output URI.
        assertArrayEquals(arrayOf(output), received[0])
    }

    @Test
    fun fileChooserCancelAnswersNull() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        val received = openChooser()
        val chooser = shadowOf(activity).nextStartedActivityForResult.intent
        // A cancelled result gives the callback null.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_CANCELED, null)
        assertNull(received[0])
    }
}
