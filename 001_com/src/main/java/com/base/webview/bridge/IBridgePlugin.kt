/*
 * Defines a native action that JavaScript can call. getCallbackKey returns the "bridgeCallback"
 * string from params, or null when params or that field is absent.
 */
package com.base.webview.bridge

import com.google.gson.JsonObject

/**
 * Description： JS调用原生插件
 */
interface IBridgePlugin {
    fun exec(params: JsonObject?, callback: IBridgeCallback?)
    fun getCallbackKey(params: JsonObject?): String? {
        return if (params != null) {
            if (params.get("bridgeCallback") == null) {
                return null
            } else {
                params.get("bridgeCallback").asString
            }
        } else null
    }
}
