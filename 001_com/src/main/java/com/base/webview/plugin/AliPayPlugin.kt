/*
 * Starts an Alipay payment for the orderInfo string sent from the web page, then returns the
 * outcome as JSON {memo, resultStatus} through the callback, under the key read from params.
 */
package com.base.webview.plugin

import com.alipay.sdk.app.PayTask
import com.base.utils.ContextUtils
import com.base.utils.GsonFactory
import com.base.utils.logE
import com.base.webview.annotation.JsBridgePlugin
import com.base.webview.bridge.IBridgeCallback
import com.base.webview.bridge.IBridgePlugin
import com.google.gson.JsonObject

/**
 * 支付宝支付
 *
 */
@JsBridgePlugin(name = "alipay")
class AliPayPlugin :IBridgePlugin{
    override fun exec(params: JsonObject?, callback: IBridgeCallback?) {
        // Missing orderInfo or an empty callback key ends the call silently, with no payment and
        // no reply.
        if (params?.get("orderInfo") != null){
            val callbackKey = getCallbackKey(params)
            if (callbackKey.isNullOrEmpty()) {
                return
            }
            // payV2 blocks until the payment flow ends, so it runs on a new thread.
            Thread {
                val alipay = PayTask(ContextUtils.activity.get())
                logE("orderInfo:${params.get("orderInfo").asString}")
                val result = alipay.payV2(params.get("orderInfo").asString, true)

                logE("result: ${GsonFactory.gson.toJson(result)}")
                callback?.handleBridgeCallback(callbackKey, GsonFactory.gson.toJson(AliPayResult(result["memo"], result["resultStatus"])))
            }.start()
        }
    }
}
