/*
 * Opens GrayWebViewActivity with an intent that carries a url and an optional title, then drives
 * its WebView through the Robolectric shadow's clients. A title from the intent stays in the bar
 * even when the page reports its own; without one the page's title is shown. Page start shows the
 * progress bar, progress updates fill it and 100 hides it. Back goes back in the page's history
 * and closes only when there is none, while close finishes at once.
 */
package com.base.webview

import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.base.webview.activity.GrayWebViewActivity
import com.bratavio.youyuan.R
import com.base.net.reinitRouter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GrayWebViewActivityTest {

    /**
     * ARouter is tied to this test's application before any activity is built.
     */
    @Before
    fun setUp() = reinitRouter()

    private fun open(title: String?): GrayWebViewActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), GrayWebViewActivity::class.java)
            .putExtra("url", "https://app.example/privacyPolicy/")
        // With no title the intent has no "title" extra at all, which is the case the second test
        // covers.
        title?.let { intent.putExtra("title", it) }
        return Robolectric.buildActivity(GrayWebViewActivity::class.java, intent).setup().get()
    }

    private fun webViewOf(activity: GrayWebViewActivity) =
        activity.findViewById<FrameLayout>(R.id.webview_content).getChildAt(0) as GrayWebView

    @Test
    fun loadsTheUrlUnderTheGivenTitleAndShowsProgress() {
        val activity = open("隐私政策")
        val webView = webViewOf(activity)
        assertEquals("https://app.example/privacyPolicy/", shadowOf(webView).lastLoadedUrl)
        val title = activity.findViewById<TextView>(R.id.bar_title)
        assertEquals("隐私政策", title.text)
        shadowOf(webView).webChromeClient.onReceivedTitle(webView, "Page")
        // A page title that arrives later does not replace the title from the intent.
        assertEquals("隐私政策", title.text)

        val progress = activity.findViewById<ProgressBar>(R.id.progress_horizontal)
        shadowOf(webView).webViewClient.onPageStarted(webView, "https://app.example/privacyPolicy/", null)
        assertEquals(View.VISIBLE, progress.visibility)
        shadowOf(webView).webChromeClient.onProgressChanged(webView, 40)
        assertEquals(40, progress.progress)
        shadowOf(webView).webChromeClient.onProgressChanged(webView, 100)
        // The bar hides once progress reaches 100.
        assertEquals(View.GONE, progress.visibility)
    }

    @Test
    fun withoutATitleThePagesOwnTitleIsShown() {
        val activity = open(null)
        val webView = webViewOf(activity)
        shadowOf(webView).webChromeClient.onReceivedTitle(webView, "Page")
        assertEquals("Page", activity.findViewById<TextView>(R.id.bar_title).text)
    }

    @Test
    fun backGoesBackInThePageWhileItCanElseCloses() {
        val activity = open("隐私政策")
        val webView = webViewOf(activity)
        shadowOf(webView).setCanGoBack(true)
        activity.findViewById<View>(R.id.ibBack).performClick()
        assertEquals(1, shadowOf(webView).goBackInvocations)
        assertFalse(activity.isFinishing)

        shadowOf(webView).setCanGoBack(false)
        // Waiting 650 ms passes the 600 ms click window, so the second press on ibBack is not
        // dropped as a repeat.
        Thread.sleep(650)
        activity.findViewById<View>(R.id.ibBack).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun closeFinishesAtOnce() {
        val activity = open("隐私政策")
        // canGoBack is true to show that close ignores the page's history.
        shadowOf(webViewOf(activity)).setCanGoBack(true)
        activity.findViewById<View>(R.id.ibClose).performClick()
        assertTrue(activity.isFinishing)
    }
}
