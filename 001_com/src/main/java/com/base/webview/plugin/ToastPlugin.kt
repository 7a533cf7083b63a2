/*
 * Shows the message field from params as a short toast on the application context, then replies
 * with a fixed JSON success message if a callback key exists.
 */
package com.base.webview.plugin

import android.widget.Toast
import com.base.utils.ContextUtils
import com.base.utils.GsonFactory
import com.base.webview.annotation.JsBridgePlugin
import com.base.webview.bridge.IBridgeCallback
import com.base.webview.bridge.IBridgePlugin
import com.google.gson.JsonObject

/**
 * 顯示toast
 *
 */
@JsBridgePlugin(name = "showToast")
class ToastPlugin : IBridgePlugin {
    override fun exec(params: JsonObject?, callback: IBridgeCallback?) {
        // Without a message, nothing is shown and no reply is sent.
        if (params?.get("message") != null){
            Toast.makeText(ContextUtils.getApplication(), params.get("message").asString, Toast.LENGTH_SHORT).show()
            // The toast is shown whether or not a key exists; only the reply depends on the key.
            val callbackKey = getCallbackKey(params)
            if (callbackKey.isNullOrEmpty()) return

            val map: MutableMap<String, String> = mutableMapOf(
                "message" to "showToast is success!!"
            )
            callback?.handleBridgeCallback(callbackKey, GsonFactory.gson.toJson(map))
        }
    }
}
