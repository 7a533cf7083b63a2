/*
 * Entry point for a call coming from JavaScript. callPlugin validates the message, wraps the
 * calling GrayWebView in an IBridgeCallback, and passes the plugin name, params and callback to
 * BridgePluginHandler. Each reply is therefore sent through postBridgeCallback to the same view
 * that made the call.
 */
package com.base.webview.bridge

import com.base.utils.logD
import com.base.utils.logE
import com.base.webview.GrayWebView

/**
 * Description： js调用原生分发器
 */
class JsBridgeInvokeDispatcher {
    companion object {
        private const val TAG = "JsBridgeInvokeDispatcher"

        @Volatile
        private var sInstance: JsBridgeInvokeDispatcher? = null
        fun getInstance(): JsBridgeInvokeDispatcher {
            if (null == sInstance) {
                synchronized(this) {
                    if (null == sInstance) {
                        sInstance = JsBridgeInvokeDispatcher()
                    }
                }
            }
            return sInstance!!
        }
    }

    fun callPlugin(view: GrayWebView, message: JsBridgeMessage?) {
        logD("message: $message", TAG)
        if (checkMessage(message)) {
            dealMsg(view, message)
        }
    }

    /**
     * 检查参数合法性
     */
    private fun checkMessage(message: JsBridgeMessage?): Boolean {
        if (message == null) {
            logE("jsBridgeParam is null", TAG)
            return false
        }
        // Rejects both null and empty names. params may be null and is passed on unchecked for
        // each plugin to handle.
        if (message.plugin.isNullOrEmpty()) {
            logE("jsBridgeParam.plugin is null", TAG)
            return false
        }
        return true
    }

    private fun dealMsg(view: GrayWebView, message: JsBridgeMessage?) {
        val bridgeCallback: IBridgeCallback = object : IBridgeCallback {
            override fun handleBridgeCallback(callback: String, params: String) {
                view.postBridgeCallback(callback, params)
            }
        }
        // message is never null here because checkMessage has passed, so the safe calls only
        // satisfy its nullable type.
        BridgePluginHandler.getInstance().handleBridgeInvoke(message?.plugin, message?.params, bridgeCallback)
    }
}
