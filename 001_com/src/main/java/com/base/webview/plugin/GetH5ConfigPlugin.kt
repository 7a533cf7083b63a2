/*
 * Sends the stored H5 configuration string to the web page under the callback key from params.
 */
package com.base.webview.plugin

import com.base.utils.StorageUtils
import com.base.webview.annotation.JsBridgePlugin
import com.base.webview.bridge.IBridgeCallback
import com.base.webview.bridge.IBridgePlugin
import com.google.gson.JsonObject

/**
 * 獲取h5配置信息
 * 注：params為調用插件端傳遞的參數，主要用到callbackKey和執行結果的回調
 * 回調結果使用Json格式
 *
 */
@JsBridgePlugin(name = "getH5Config")
class GetH5ConfigPlugin : IBridgePlugin {
    override fun exec(params: JsonObject?, callback: IBridgeCallback?) {
        if (params == null) return
        val callbackKey = getCallbackKey(params)
        if (callbackKey.isNullOrEmpty()) return
        // Storage is read only once both a key and a callback exist.
        callback ?: return

        // Falls back to an empty JSON object, {}, when nothing is stored.
        val config = StorageUtils.getH5Config() ?: "{}"
        callback.handleBridgeCallback(callbackKey, config)
    }
}
