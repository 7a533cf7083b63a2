/*
 * Reports the status bar height, measured by ImmersionBar against the application context, to the
 * web page as JSON such as {"statusHeight": 72}.
 */
package com.base.webview.plugin

import com.base.utils.ContextUtils
import com.base.utils.GsonFactory
import com.base.webview.annotation.JsBridgePlugin
import com.base.webview.bridge.IBridgeCallback
import com.base.webview.bridge.IBridgePlugin
import com.google.gson.JsonObject
import com.gyf.immersionbar.ImmersionBar

/**
 * 獲取app的狀態欄高度
 *
 */
@JsBridgePlugin(name = "getStatusHeight")
class GetStatusHeightPlugin : IBridgePlugin {
    override fun exec(params: JsonObject?, callback: IBridgeCallback?) {
        if (params == null) return
        val callbackKey = getCallbackKey(params)
        // Null params or an empty callback key skip both the measurement and the reply.
        if (callbackKey.isNullOrEmpty()) return

        // The map is serialized with the shared Gson instance into a one-field object.
        val map: MutableMap<String, Int> = mutableMapOf(
            "statusHeight" to ImmersionBar.getStatusBarHeight(ContextUtils.getApplication())
        )
        callback?.handleBridgeCallback(callbackKey, GsonFactory.gson.toJson(map))
    }
}
