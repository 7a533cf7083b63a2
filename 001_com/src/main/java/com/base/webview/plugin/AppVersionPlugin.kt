/*
 * Answers the web page's "appVersion" call with a JSON object holding the app's versionCode and
 * versionName, sent through the callback under the key read from params.
 */
package com.base.webview.plugin

import com.base.utils.AppUtils
import com.base.utils.GsonFactory
import com.base.webview.annotation.JsBridgePlugin
import com.base.webview.bridge.IBridgeCallback
import com.base.webview.bridge.IBridgePlugin
import com.google.gson.JsonObject

/**
 * 获取app的版本code、version等数据
 *
 */
@JsBridgePlugin(name = "appVersion")
class AppVersionPlugin :IBridgePlugin{
    override fun exec(params: JsonObject?, callback: IBridgeCallback?) {
        // Null params or an empty callback key mean no reply is sent.
        if (params == null) return
        val callbackKey = getCallbackKey(params)
        if (callbackKey.isNullOrEmpty()) return

        val map: Map<String, Any?> = mapOf(
            "versionCode" to AppUtils.getAppVersionCode(),
            "versionName" to AppUtils.getAppVersionName()
        )
        callback?.handleBridgeCallback(callbackKey, GsonFactory.gson.toJson(map))
    }
}
