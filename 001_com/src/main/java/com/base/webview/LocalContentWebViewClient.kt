package com.base.webview

import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import androidx.webkit.WebViewAssetLoader

/**
 * Serves the app's own pages: every request that the asset loader's domain and paths match comes
 * from the app's assets or resources; any other request goes to the network.
 */
class LocalContentWebViewClient(private val assetLoader: WebViewAssetLoader) : BaseWebViewClient() {
    override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest): WebResourceResponse? {
        return assetLoader.shouldInterceptRequest(request.url)
    }
}
