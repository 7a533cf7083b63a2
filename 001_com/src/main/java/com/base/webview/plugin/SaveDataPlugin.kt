/*
 * Stores a web page's "saveData" params locally and sends no reply.
 */
package com.base.webview.plugin

import com.base.utils.StorageUtils
import com.base.webview.annotation.JsBridgePlugin
import com.base.webview.bridge.IBridgeCallback
import com.base.webview.bridge.IBridgePlugin
import com.google.gson.JsonObject

/**
 * 保存數據在本地
 * -- 主要是保存h5需要保存在app的數據到本地
 *
 */
@JsBridgePlugin(name = "saveData")
class SaveDataPlugin : IBridgePlugin {
    override fun exec(params: JsonObject?, callback: IBridgeCallback?) {
        if (params == null) return
        // The whole params object, not one field, is saved as JSON text, and GetDataPlugin returns
        // this string.
        StorageUtils.saveH5Data(params.toString())
    }
}
