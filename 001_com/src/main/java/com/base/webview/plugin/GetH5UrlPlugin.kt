/*
 * Returns the locally stored H5 URL to the web page as a plain string under the callback key from
 * params.
 */
package com.base.webview.plugin

import com.base.utils.StorageUtils
import com.base.webview.annotation.JsBridgePlugin
import com.base.webview.bridge.IBridgeCallback
import com.base.webview.bridge.IBridgePlugin
import com.google.gson.JsonObject

/**
 * 獲取存儲在本地的h5地址
 *
 */
@JsBridgePlugin(name = "getH5Url")
class GetH5UrlPlugin : IBridgePlugin {
    override fun exec(params: JsonObject?, callback: IBridgeCallback?) {
        if (params == null) return
        // A missing URL is sent as an empty string, not null.
        val h5Url = StorageUtils.getH5Url() ?: ""
        val callbackKey = getCallbackKey(params)
        if (callbackKey.isNullOrEmpty()) return

        callback?.handleBridgeCallback(callbackKey, h5Url)
    }
}
