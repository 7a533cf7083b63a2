package com.base.webview

import android.webkit.WebViewClient

/**
 * The page client GrayWebView takes; screens override what they need (page start and finish).
 */
open class BaseWebViewClient : WebViewClient()
