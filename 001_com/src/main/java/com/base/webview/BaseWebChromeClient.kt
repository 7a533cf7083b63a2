package com.base.webview

import android.webkit.WebChromeClient

/**
 * The chrome client GrayWebView takes; screens override what they need (progress, title, file
 * chooser).
 */
open class BaseWebChromeClient : WebChromeClient()
