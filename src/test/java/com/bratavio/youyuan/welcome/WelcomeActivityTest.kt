/*
 * Covers WelcomeActivity's start paths: the privacy dialog on first start, consent leading to a
 * splash ad and then MainActivity, refusal closing the activity, and the fallbacks to MainActivity
 * when the ZjSdk start, the splash load or the ad network fails. Time is virtual: idle advances
 * the main looper clock, so ZJSplashAd.LOAD_MILLIS and SHOW_MILLIS mark when the load answers and
 * when the splash ends.
 */
package com.bratavio.youyuan.welcome

import android.os.Handler
import android.os.Looper
import android.widget.FrameLayout
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import com.base.utils.StorageUtils
import com.bratavio.youyuan.R
import com.bratavio.youyuan.activity.MainActivity
import com.bratavio.youyuan.ad.PrivacyData
import com.bratavio.youyuan.ad.SPUtil
import com.bratavio.youyuan.application.MyApplication
import com.bratavio.youyuan.dialog.PrivacyNoticeDialog
import com.zj.zjsdk.ZjCustomController
import com.zj.zjsdk.ZjSdk
import com.zj.zjsdk.api.v2.splash.ZJSplashAd
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class WelcomeActivityTest {

    @Before
    fun resetSdk() {
        // The ZJ stand-in keeps its start state in statics, which outlive a test
        setStatic(ZjSdk::class.java, "ready", false)
        setStatic(ZjSdk::class.java, "config", null)
    }

    private fun setStatic(type: Class<*>, name: String, value: Any?) {
        type.getDeclaredField(name).apply { isAccessible = true }.set(null, value)
    }

    /**
     * idleFor runs each main-looper task that falls due within the given span, delayed posts
     * included.
     */
    private fun idle(millis: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /**
     * launch idles at once, so tests that must change state before the posted splash load runs
     * build the activity directly instead.
     */
    private fun launch(): ActivityController<WelcomeActivity> =
        Robolectric.buildActivity(WelcomeActivity::class.java).setup().also { idle() }

    private fun privacyDialog(welcome: WelcomeActivity) =
        welcome.supportFragmentManager.findFragmentByTag("privacyNoticeDialog") as PrivacyNoticeDialog?

    private fun nextActivity(welcome: WelcomeActivity) =
        shadowOf(welcome).nextStartedActivity?.component?.className

    @Test
    fun firstStartAgreeStoresConsentShowsSplashThenMain() {
        val welcome = launch().get()
        val dialog = privacyDialog(welcome)!!
        assertTrue(dialog.requireView().findViewById<TextView>(R.id.tv_content).text.contains("《隐私保护政策》"))

        dialog.requireView().findViewById<TextView>(R.id.tv_sure).performClick()
        // Agreeing posts the splash load; after LOAD_MILLIS the ad view is in the container, but
        // MainActivity waits a further SHOW_MILLIS.
        idle(ZJSplashAd.LOAD_MILLIS)

        assertTrue(StorageUtils.isAgreePrivacy())
        val container = welcome.findViewById<FrameLayout>(R.id.container)
        assertEquals(1, container.childCount)
        assertNull(nextActivity(welcome))
        idle(ZJSplashAd.SHOW_MILLIS)
        assertEquals(MainActivity::class.java.name, nextActivity(welcome))
        assertTrue(welcome.isFinishing)
    }

    @Test
    fun firstStartDisagreeClosesWithoutConsent() {
        val welcome = launch().get()
        privacyDialog(welcome)!!.requireView().findViewById<TextView>(R.id.tv_cancel).performClick()
        idle()

        assertTrue(welcome.isFinishing)
        assertFalse(StorageUtils.isAgreePrivacy())
        assertNull(nextActivity(welcome))
    }

    @Test
    fun laterStartSkipsDialogAndRunsSdkSetupAtAppStart() {
        StorageUtils.saveAgreePrivacy(true)
        SPUtil.getInstance().privacy = PrivacyData(canReadLocation = true, longitude = 116.4, latitude = 39.9)
        (RuntimeEnvironment.getApplication() as MyApplication).onCreate()
        val controller = ZjCustomController.getInstance().customController
        assertTrue(controller.canReadLocation())
        assertEquals(116.4, controller.location.longitude, 0.0)
        assertFalse(controller.canUseOaid())

        val welcome = launch().get()
        assertNull(privacyDialog(welcome))
        idle(ZJSplashAd.LOAD_MILLIS + ZJSplashAd.SHOW_MILLIS)
        assertEquals(MainActivity::class.java.name, nextActivity(welcome))
    }

    @Test
    fun sdkStartFailureGoesStraightToMain() {
        // Consent stored but the SDK never initialised: start fails
        StorageUtils.saveAgreePrivacy(true)
        val welcome = launch().get()
        // No idle is needed: with ready false the start fails during setup and MainActivity is
        // started at once.
        assertEquals(MainActivity::class.java.name, nextActivity(welcome))
    }

    @Test
    fun splashLoadErrorGoesStraightToMain() {
        StorageUtils.saveAgreePrivacy(true)
        setStatic(ZjSdk::class.java, "ready", true)
        val welcome = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
        // The SDK drops out before the posted load runs: the load reports an error
        setStatic(ZjSdk::class.java, "ready", false)
        idle(ZJSplashAd.LOAD_MILLIS)
        assertEquals(MainActivity::class.java.name, nextActivity(welcome))
    }

    @Test
    fun timerGoesToMainWhenTheSdkNeverAnswers() {
        StorageUtils.saveAgreePrivacy(true)
        setStatic(ZjSdk::class.java, "ready", true)
        val welcome = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
        // Drop the stand-in's pending load, as if the ad network never answered
        (ZJSplashAd::class.java.getDeclaredField("MAIN").apply { isAccessible = true }.get(null) as Handler)
            .removeCallbacksAndMessages(null)
        // With the load removed nothing answers; MainActivity has not started by 4,000 ms but has
        // by 5,500 ms, so the activity's own timer fires between the two.
        idle(4000)
        assertNull(nextActivity(welcome))
        idle(1500)
        assertEquals(MainActivity::class.java.name, nextActivity(welcome))
    }
}
