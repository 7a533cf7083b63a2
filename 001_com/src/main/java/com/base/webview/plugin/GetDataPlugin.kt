/*
 * Returns the string kept by StorageUtils.saveH5Data, which SaveDataPlugin writes, to the web page
 * under the callback key from params.
 */
package com.base.webview.plugin

import com.base.utils.StorageUtils
import com.base.webview.annotation.JsBridgePlugin
import com.base.webview.bridge.IBridgeCallback
import com.base.webview.bridge.IBridgePlugin
import com.google.gson.JsonObject

/**
 * 獲取本地持久化的數據
 * -- 主要是拿h5需要保存的數據并返回給h5端
 *
 */
@JsBridgePlugin(name = "getData")
class GetDataPlugin : IBridgePlugin {
    override fun exec(params: JsonObject?, callback: IBridgeCallback?) {
        if (params == null) return
        // With nothing stored, the page gets an empty string.
        val h5Data = StorageUtils.getH5Data() ?: ""
        val callbackKey = getCallbackKey(params)
        if (callbackKey.isNullOrEmpty()) return

        callback?.handleBridgeCallback(callbackKey, h5Data)
    }
}
