/*
 * Tests JsBridge, the JavaScript interface added under JsBridge.TAG to the WebView that
 * MainActivity places in content_view. invoke returns a status code and may answer the page with a
 * javascript:zjJSBridge.onEvent(action, 'json') script. The handler set through setHandler is
 * static and shared between instances, so restoreHandler clears it after each test.
 */
package com.zj.zjsdkplug.internal.jsbridge

import android.os.Looper
import android.webkit.WebView
import android.widget.FrameLayout
import com.bratavio.youyuan.R
import com.bratavio.youyuan.activity.MainActivity
import com.zj.zjsdk.ZjSdk
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class JsBridgeTest {

    private val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    private val webView = controller.get().findViewById<FrameLayout>(R.id.content_view).getChildAt(0) as WebView

    @After
    fun restoreHandler() = JsBridge.setHandler(null)

    private fun lastScript(): String? {
        // The script is evaluated by a posted task, so the looper is idled before reading it.
        shadowOf(Looper.getMainLooper()).idle()
        return shadowOf(webView).lastEvaluatedJavascript
    }

    @Test
    fun theSdkInjectsTheBridgeWhichAnswersAdRequestsWithNoAdAndIsRemovedOnDestroy() {
        val bridge = shadowOf(webView).getJavascriptInterface(JsBridge.TAG) as JsBridge
        assertEquals(ZjSdk.getSdkVersion(null), bridge.sdkVersion())
        // The JSON answer is cut from between the script's first and last single quote.
        assertEquals(0, bridge.invoke(1, """{"posId":"p1"}"""))
        val script = lastScript()!!
        val data = JSONObject(script.substringAfter("'").substringBeforeLast("'"))
        assertEquals("javascript:zjJSBridge.onEvent(1, ", script.substringBefore("'"))
        assertEquals(40020, data.getInt("code"))
        assertEquals("no ad", data.getString("msg"))

        controller.destroy()
        assertNull(shadowOf(webView).getJavascriptInterface(JsBridge.TAG))
    }

    @Test
    fun invokeAnswersEachCode() {
        val bridge = JsBridge(controller.get(), webView)
        JsBridge.setHandler(null)
        // With no handler every call returns 1, even actions 0 and -1, which return 0 further
        // down, so the handler check comes first.
        assertEquals(1, bridge.invoke(1, """{"posId":"p1"}"""))
        assertEquals(1, bridge.invoke(0, ""))
        JsBridge.setHandler { _, action, params -> if (params.posId == "boom") throw IllegalStateException() else action + 100 }
        // With a handler: unknown action 999 gives 2, unparsable JSON or a missing posId 3, an
        // empty posId 4, a throwing handler 10, and otherwise the handler's own result, here 51 +
        // 100 = 151.
        assertEquals(2, bridge.invoke(999, """{"posId":"p1"}"""))
        assertEquals(3, bridge.invoke(1, "not json"))
        assertEquals(3, bridge.invoke(1, """{"width":1}"""))
        assertEquals(4, bridge.invoke(1, """{"posId":""}"""))
        assertEquals(10, bridge.invoke(1, """{"posId":"boom"}"""))
        assertEquals(151, bridge.invoke(51, """{"posId":"p1"}"""))
        assertEquals(0, bridge.invoke(0, "ignored"))
        assertEquals(0, bridge.invoke(-1, "ignored"))
    }

    @Test
    fun eventsReachThePageOnlyWhileOn() {
        val bridge = JsBridge(controller.get(), webView)
        JsBridge.setHandler { _, _, _ -> 0 }
        bridge.sendEvent(2, JsBridge.buildAction(2))
        val first = lastScript()
        assertEquals("javascript:zjJSBridge.onEvent(2, '${JsBridge.buildAction(2)}')", first)

        // Action 0 switches events off, so the next sendEvent leaves the last script unchanged;
        // action -1 switches them back on.
        bridge.invoke(0, "")
        bridge.sendEvent(3, JsBridge.buildAction(3))
        assertEquals(first, lastScript())

        bridge.invoke(-1, "")
        bridge.sendEvent(3, JsBridge.buildAction(3))
        assertEquals("javascript:zjJSBridge.onEvent(3, '${JsBridge.buildAction(3)}')", lastScript())
    }

    @Test
    fun eventScriptEscapesBackslashesThenQuotes() {
        val bridge = JsBridge(controller.get(), webView)
        val data = JSONObject().put("msg", "it's a\\b")
        // The message holds one backslash: JSON output doubles it to two, escaping backslashes
        // doubles that to four, and only then does the quote become \', so that added backslash is
        // not doubled again.
        assertEquals("javascript:zjJSBridge.onEvent(5, '{\"msg\":\"it\\'s a\\\\\\\\b\"}')", bridge.buildEventScript(5, data))
        assertEquals(-1, JsBridge.buildErrorResult(5, null).getInt("code"))
    }
}
