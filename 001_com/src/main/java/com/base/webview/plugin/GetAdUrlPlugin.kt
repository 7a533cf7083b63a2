/*
 * Returns the locally stored ad page URL to the web page as a plain string, not JSON, under the
 * callback key from params.
 */
package com.base.webview.plugin

import com.base.utils.StorageUtils
import com.base.webview.annotation.JsBridgePlugin
import com.base.webview.bridge.IBridgeCallback
import com.base.webview.bridge.IBridgePlugin
import com.google.gson.JsonObject

/**
 * 獲取存儲在本地的引導頁地址
 *
 */
@JsBridgePlugin(name = "getAdUrl")
class GetAdUrlPlugin :IBridgePlugin{

    override fun exec(params: JsonObject?, callback: IBridgeCallback?) {
        if (params == null) return
        // A missing URL is sent as an empty string.
        val adUrl = StorageUtils.getAdUrl() ?: ""
        val callbackKey = getCallbackKey(params)
        if (callbackKey.isNullOrEmpty()) return

        callback?.handleBridgeCallback(callbackKey, adUrl)
    }
}
