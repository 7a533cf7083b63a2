/*
 * Bridge plugin that answers a web page's "getDeviceId" call with DeviceIdUtils.getDeviceId(),
 * sent to the callback key taken from the params. Null params, an empty key or a null callback
 * mean no reply is sent.
 */
package com.base.webview.plugin

import com.base.utils.DeviceIdUtils
import com.base.webview.annotation.JsBridgePlugin
import com.base.webview.bridge.IBridgeCallback
import com.base.webview.bridge.IBridgePlugin
import com.google.gson.JsonObject

@JsBridgePlugin(name = "getDeviceId")
class GetDeviceIdPlugin :IBridgePlugin {
    override fun exec(params: JsonObject?, callback: IBridgeCallback?) {
        if (params != null) {
            val deviceId = DeviceIdUtils.getDeviceId()
            val callbackKey = getCallbackKey(params)
            if (!callbackKey.isNullOrEmpty() && callback != null) {
                callback.handleBridgeCallback(callbackKey, deviceId)
            }
        }
    }
}
