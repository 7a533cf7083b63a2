/*
 * Drives the app-update flow against TestServer routes: MainActivity's version check at start, the
 * update dialog it opens, the ranged APK download through DownLoadUtil, the install intent,
 * retries after failed downloads and logout on a 401. Each test registers its routes before
 * starting the activity, because the check is sent during setup. DownLoadUtil keeps mApkFile and
 * isDownloading in static fields, so tearDown resets them and closes the server; otherwise a
 * finished or stuck download would carry into the next test.
 */
package com.bratavio.youyuan.dialog

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.view.View
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.base.net.TestServer
import com.base.net.await
import com.base.net.clearFileProviderCache
import com.base.utils.LoginUtils
import com.base.utils.StorageUtils
import com.bratavio.youyuan.R
import com.bratavio.youyuan.activity.MainActivity
import com.bratavio.youyuan.download.DownLoadUtil
import java.util.concurrent.TimeUnit
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.SocketPolicy
import okio.Buffer
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
class UpdateFlowTest {

    private val server = TestServer()
    /**
     * 100,003 bytes cycling through 0..250; 251 does not divide the 25,000-byte part size, so a
     * part written at the wrong offset changes the bytes and fails assertArrayEquals.
     */
    private val apk = ByteArray(100_003) { (it % 251).toByte() }

    @Before
    fun setUp() = clearFileProviderCache()

    @After
    fun tearDown() {
        server.close()
        DownLoadUtil.mApkFile = null
        DownLoadUtil.isDownloading = false
    }

    private fun versionAnswer(version: String, force: Int = 0, url: String = "https://download.app.example/app.apk") =
        server.json("api.app.example/api/front/version/get",
        """{"code":200,"msg":"ok","data":{"url":"$url","description":"修复问题\\n提升速度","version":"$version","status":1,"force":$force}}""")

    /** Serves the APK, honouring the RANGE header the way a file server does. */
    private fun serveApk(route: String = "download.app.example/app.apk") {
        // The RANGE header is required and its end is inclusive: "bytes=25000-49999" gets a 206
        // with the 25,000 bytes from offset 25,000 and Content-Range "bytes 25000-49999/100003".
        server.routes[route] = { request ->
            val (start, end) = request.getHeader("RANGE")!!.removePrefix("bytes=").split("-").map { it.toInt() }
            MockResponse().setResponseCode(206)
                .setHeader("Content-Range", "bytes $start-$end/${apk.size}")
                .setBody(Buffer().write(apk, start, end - start + 1))
        }
    }

    private fun startMain() = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    private fun updateDialog(activity: MainActivity) =
        activity.supportFragmentManager.findFragmentByTag("upAppDialog") as UpdateAppDialog?

    private fun <T : View> UpdateAppDialog.view(id: Int) = requireView().findViewById<T>(id)

    @Test
    fun newerVersionOpensTheUpdateDialogWithItsNotes() {
        versionAnswer("1.1.10")
        val activity = startMain()
        await { updateDialog(activity) != null }
        val dialog = updateDialog(activity)!!
        assertEquals("V1.1.10", dialog.view<android.widget.TextView>(R.id.tv_version).text.toString())
        assertEquals("修复问题\n提升速度", dialog.view<android.widget.TextView>(R.id.tv_desc).text.toString())
        assertEquals(View.VISIBLE, dialog.view<View>(R.id.tv_cancel).visibility)
        val request = server.requests.single()
        // The installed version goes out as headers, and with no saved token there is no
        // Authorization header.
        assertEquals("1.1.4", request.getHeader("versionName"))
        assertEquals("114", request.getHeader("versionCode"))
        assertNull(request.getHeader("Authorization"))
    }

    @Test
    fun sameVersionIsSilentAtStartThenSaysLatest() {
        versionAnswer("1.1.4")
        val activity = startMain()
        await { server.requests.size == 1 }
        // The pause gives a late dialog time to appear, so the null check below means none was
        // shown.
        Thread.sleep(100)
        await { true }
        assertNull(updateDialog(activity))
        assertFalse(ShadowToast.showedToast("当前已是最新版本"))

        // A check started this way, unlike the one at start, reports an up-to-date version with a
        // toast.
        activity.onVersionChecked()
        await { ShadowToast.showedToast("当前已是最新版本") }
        assertNull(updateDialog(activity))
    }

    @Test
    fun anErrorAnswerIsShownAsAToast() {
        server.json("api.app.example/api/front/version/get", """{"code":500,"msg":"服务维护中","data":null}""")
        startMain()
        await { ShadowToast.showedToast("服务维护中") }
    }

    @Test
    fun updateDownloadsInFourRangedPartsThenStartsTheInstall() {
        versionAnswer("1.2.0")
        serveApk()
        val activity = startMain()
        await { updateDialog(activity) != null }
        updateDialog(activity)!!.view<View>(R.id.tv_update).performClick()

        val install = shadowOf(RuntimeEnvironment.getApplication())
        await { install.peekNextStartedActivity()?.action == Intent.ACTION_VIEW }
        val intent = install.nextStartedActivity
        assertEquals("application/vnd.android.package-archive", intent.type)
        assertEquals("com.bratavio.youyuan.fileProvider", intent.data!!.authority)
        assertArrayEquals(apk, DownLoadUtil.mApkFile.readBytes())
        val ranges = server.requests.filter { it.path == "/app.apk" }.map { it.getHeader("RANGE")!! }
        // Expected: a one-byte 0-0 probe, then four parts of 100,003 / 4 = 25,000 bytes, the last
        // running to byte 100,002 and so taking 25,003. Both lists are sorted because the parts
        // are requested concurrently and reach the server in any order.
        assertEquals(listOf("bytes=0-0", "bytes=0-24999", "bytes=25000-49999", "bytes=50000-74999", "bytes=75000-100002").sorted(),
            ranges.sorted())
        assertNull(updateDialog(activity))
    }

    @Test
    fun forcedUpdateHidesCancelAndOffersInstallAfterTheDownload() {
        versionAnswer("1.2.0", force = 1)
        serveApk()
        val activity = startMain()
        await { updateDialog(activity) != null }
        val dialog = updateDialog(activity)!!
        assertEquals(View.GONE, dialog.view<View>(R.id.tv_cancel).visibility)
        // A forced update also makes the dialog itself non-cancelable, not only the cancel button
        // hidden.
        assertFalse(shadowOf(dialog.requireDialog()).isCancelable)
        dialog.view<View>(R.id.tv_update).performClick()

        await { DownLoadUtil.mApkFile != null && !DownLoadUtil.isDownloading }
        // After the download the update button is relabelled as install and stays visible, while
        // cancel stays hidden.
        await { dialog.view<android.widget.TextView>(R.id.tv_update).text == "安装" }
        assertEquals(View.VISIBLE, dialog.view<View>(R.id.tv_update).visibility)
        assertEquals(View.GONE, dialog.view<View>(R.id.tv_cancel).visibility)
    }

    @Test
    fun failedDownloadSaysSoAndLetsTheUserRetry() {
        versionAnswer("1.2.0")
        val activity = startMain()
        await { updateDialog(activity) != null }
        val dialog = updateDialog(activity)!!
        dialog.view<View>(R.id.tv_update).performClick()
        // No APK route is registered yet, so the download fails; the button is then enabled again
        // and cancel shown, which lets the second click retry.
        await { ShadowToast.showedToast("下载失败") }
        assertTrue(dialog.view<View>(R.id.tv_update).isEnabled)
        assertEquals(View.VISIBLE, dialog.view<View>(R.id.tv_cancel).visibility)

        serveApk()
        dialog.view<View>(R.id.tv_update).performClick()
        await { DownLoadUtil.mApkFile != null }
        assertArrayEquals(apk, DownLoadUtil.mApkFile.readBytes())
        assertEquals("chat_tim_.apk", DownLoadUtil.mApkFile.name)
    }

    @Test
    fun aMissingUrlFailsAtOnceAndLeavesTheDialogUsable() {
        server.json("api.app.example/api/front/version/get", """{"code":200,"msg":"ok","data":{"version":"1.2.0","status":1,"force":0}}""")
        val activity = startMain()
        await { updateDialog(activity) != null }
        val dialog = updateDialog(activity)!!
        dialog.view<View>(R.id.tv_update).performClick()
        // Asserted without waiting: when the answer has no url, the failure is reported within the
        // click itself.
        assertTrue(ShadowToast.showedToast("下载失败"))
        assertEquals(View.VISIBLE, dialog.view<View>(R.id.tv_update).visibility)
        assertTrue(dialog.view<View>(R.id.tv_update).isEnabled)
    }

    @Test
    fun anUnrangedAnswerOrALostPartFailsOnceThenARetryDownloads() {
        versionAnswer("1.2.0", url = "https://download.app.example/get?file=app")
        // A plain 200 with the whole body ignores the ranges; the download rejects it, leaving no
        // file and no install intent.
        server.routes["download.app.example/get"] = { MockResponse().setBody(Buffer().write(apk)) }
        val activity = startMain()
        await { updateDialog(activity) != null }
        val dialog = updateDialog(activity)!!
        dialog.view<View>(R.id.tv_update).performClick()
        await { ShadowToast.showedToast("下载失败") }
        assertNull(DownLoadUtil.mApkFile)
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity())

        // One part's connection drops while the others are still arriving
        serveApk("download.app.example/get")
        // The ranged handler is captured before the route is replaced, so the wrapper below can
        // delegate to it.
        val ranged = server.routes.getValue("download.app.example/get")
        // The probe is answered at once, the second part drops its connection, and the other parts
        // are held 300 ms so they finish after the failure.
        server.routes["download.app.example/get"] = { request ->
            when (request.getHeader("RANGE")) {
                "bytes=0-0" -> ranged(request)
                "bytes=25000-49999" -> MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START)
                else -> ranged(request).setBodyDelay(300, TimeUnit.MILLISECONDS)
            }
        }
        val failures = ShadowToast.shownToastCount()
        dialog.view<View>(R.id.tv_update).performClick()
        await { ShadowToast.shownToastCount() > failures }
        // Sleeping 500 ms, past the 300 ms delay, lets the delayed parts complete; the toast count
        // must still have risen by exactly one and isDownloading must be false.
        Thread.sleep(500)
        await { true }
        assertEquals(failures + 1, ShadowToast.shownToastCount())
        assertFalse(DownLoadUtil.isDownloading)

        serveApk("download.app.example/get")
        dialog.view<View>(R.id.tv_update).performClick()
        await { DownLoadUtil.mApkFile != null }
        assertArrayEquals(apk, DownLoadUtil.mApkFile.readBytes())
        assertEquals("chat_tim_.apk", DownLoadUtil.mApkFile.name)
    }

    @Test
    fun aRefused401ForTheCurrentTokenLogsOut() {
        // With token t1 saved, the 401 for a request carrying "Bearer t1" clears the login and
        // sends logout_broadcast through LocalBroadcastManager, which the receiver below records.
        StorageUtils.saveUserToken("t1")
        server.routes["api.app.example/api/front/version/get"] = { MockResponse().setResponseCode(401) }
        var loggedOut = false
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                loggedOut = true
            }
        }, IntentFilter("logout_broadcast"))
        startMain()
        await { loggedOut }
        assertEquals("Bearer t1", server.requests.single().getHeader("Authorization"))
        assertFalse(LoginUtils.isLogin())
    }
}
