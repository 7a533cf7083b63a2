/*
 * Runs the app's ARouter setup under Robolectric, with reinitRouter before each test so routes and
 * services bind to that test's application. It follows the privacy dialog's links from
 * WelcomeActivity into GrayWebViewActivity and checks which SerializationService and
 * DegradeService the router hands out. It also round-trips JSON through JsonSerializationService
 * and calls LoginInterceptor directly with a recording callback. That shows whether a postcard
 * continues or is interrupted, given the route's NEED_LOGIN extra and the stored user token.
 */
package com.base.router

import android.text.Spanned
import android.text.style.ClickableSpan
import android.widget.TextView
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.InterceptorCallback
import com.alibaba.android.arouter.facade.service.DegradeService
import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.launcher.ARouter
import com.base.net.await
import com.base.net.reinitRouter
import com.base.router.interceptor.LoginInterceptor
import com.base.router.path.ARouterPath
import com.base.router.service.DegradeServiceImpl
import com.base.router.service.JsonSerializationService
import com.base.utils.StorageUtils
import com.base.webview.activity.GrayWebViewActivity
import com.bratavio.youyuan.R
import com.bratavio.youyuan.dialog.PrivacyNoticeDialog
import com.bratavio.youyuan.welcome.WelcomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RouterTest {

    @Before
    fun setUp() = reinitRouter()

    @Test
    fun eachPrivacyLinkOpensTheWebPageScreenWithItsTitleAndUrl() {
        val welcome = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
        val dialog = welcome.supportFragmentManager.findFragmentByTag("privacyNoticeDialog") as PrivacyNoticeDialog
        val content = dialog.requireView().findViewById<TextView>(R.id.tv_content)
        val text = content.text as Spanned
        // Spans are sorted by where they start in the text, so they pair with the expected lists
        // in reading order.
        val links = text.getSpans(0, text.length, ClickableSpan::class.java).sortedBy { text.getSpanStart(it) }
        // The same link text appears twice, so the second and third spans must both lead to the
        // privacy-policy page.
        assertEquals(listOf("《用户服务协议》", "《隐私保护政策》", "《隐私保护政策》"),
            links.map { text.subSequence(text.getSpanStart(it), text.getSpanEnd(it)).toString() })

        val expected = listOf("用户协议" to "https://app.example/registrationAgreement/",
            "隐私政策" to "https://app.example/privacyPolicy/", "隐私政策" to "https://app.example/privacyPolicy/")
        val app = shadowOf(RuntimeEnvironment.getApplication())
        links.zip(expected).forEach { (link, titleAndUrl) ->
            link.onClick(content)
            // Navigation may be posted to the main looper, so await idles it until an activity has
            // been started.
            await { app.peekNextStartedActivity() != null }
            // nextStartedActivity removes the intent it returns, so each pass of the loop sees
            // only the activity its own click started.
            val intent = app.nextStartedActivity
            assertEquals(GrayWebViewActivity::class.java.name, intent.component!!.className)
            assertEquals(titleAndUrl, intent.getStringExtra("title") to intent.getStringExtra("url"))
        }
    }

    @Test
    fun theRoutersServicesAreTheApps() {
        assertTrue(ARouter.getInstance().navigation(SerializationService::class.java) is JsonSerializationService)
        assertTrue(ARouter.getInstance().navigation(DegradeService::class.java) is DegradeServiceImpl)
        // A path this app does not hold is lost: the degrade service takes it and nothing opens
        assertNull(ARouter.getInstance().build(ARouterPath.LOGIN_PATH).navigation())
        // The condition is true at once, so this idles the main looper one time and any navigation
        // the call posted has run before the check that nothing started.
        await { true }
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
    }

    @Test
    fun jsonSerializationServiceRoundTrips() {
        val service = JsonSerializationService()
        val json = service.object2Json(mapOf("title" to "隐私政策"))
        assertEquals("""{"title":"隐私政策"}""", json)
        assertEquals("隐私政策", service.json2Object(json, Map::class.java)!!["title"])
    }

    /**
     * Holds the postcard passed on and the exception raised; whichever one stays null shows which
     * branch process took.
     */
    private class Result : InterceptorCallback {
        var continued: Postcard? = null
        var interrupted: Throwable? = null
        override fun onContinue(postcard: Postcard?) { continued = postcard }
        override fun onInterrupt(exception: Throwable?) { interrupted = exception }
    }

    @Test
    fun loginInterceptorSendsGuardedRoutesToLoginWhenLoggedOut() {
        // NEED_LOGIN in extra marks the route as guarded, and no token has been saved in this
        // test, so the user counts as logged out.
        val guarded = Postcard("/userCenter/purse", "userCenter").apply { extra = ARouterPath.NEED_LOGIN }
        val result = Result()
        LoginInterceptor().process(guarded, result)
        assertEquals("plz login first", result.interrupted!!.message)
        assertNull(result.continued)
    }

    @Test
    fun loginInterceptorLetsOtherRoutesAndLoggedInUsersThrough() {
        val open = Postcard(ARouterPath.WEBVIEW_PATH, "webView")
        val openResult = Result()
        LoginInterceptor().process(open, openResult)
        assertEquals(open, openResult.continued)

        // A saved token is enough for the interceptor to treat the user as logged in, so the same
        // guarded route now continues.
        StorageUtils.saveUserToken("t1")
        val guarded = Postcard("/userCenter/purse", "userCenter").apply { extra = ARouterPath.NEED_LOGIN }
        val guardedResult = Result()
        LoginInterceptor().process(guarded, guardedResult)
        assertEquals(guarded, guardedResult.continued)
        assertNull(guardedResult.interrupted)
    }
}
