package com.base.webview

import android.content.Context
import android.content.MutableContextWrapper
import android.webkit.WebView

/**
 * Keeps ready GrayWebViews so a screen need not wait for WebView start-up. Pooled views live on
 * the application context until getWebView hands one to a screen.
 */
class WebViewPool private constructor() {
    companion object {
        private val instance = WebViewPool()
        fun getInstance() = instance
    }

    private val pool = ArrayDeque<GrayWebView>()
    private var appContext: Context? = null
    private var size = 0

    /**
     * Fills the pool with size views. isDebug lets desktop devtools inspect the pages.
     */
    fun init(context: Context, isDebug: Boolean, size: Int) {
        appContext = context.applicationContext
        this.size = size
        WebView.setWebContentsDebuggingEnabled(isDebug)
        fill()
    }

    /**
     * Hands out a pooled view moved onto context, or a new one when the pool is empty, then tops
     * the pool up again.
     */
    fun getWebView(context: Context): GrayWebView {
        val webView = pool.removeFirstOrNull() ?: GrayWebView(MutableContextWrapper(context))
        (webView.context as MutableContextWrapper).baseContext = context
        fill()
        return webView
    }

    private fun fill() {
        val app = appContext ?: return
        while (pool.size < size) {
            pool.addLast(GrayWebView(MutableContextWrapper(app)))
        }
    }
}
