/*
 * Forwards a "checkVersion" call to the handler registered on VersionBridgeManager and sends no
 * reply to the page.
 */
package com.base.webview.plugin

import com.base.webview.VersionBridgeManager
import com.base.webview.annotation.JsBridgePlugin
import com.base.webview.bridge.IBridgeCallback
import com.base.webview.bridge.IBridgePlugin
import com.google.gson.JsonObject

/**
 * 触发app自動檢測版本更新
 *
 */
@JsBridgePlugin(name = "checkVersion")
class CheckVersionPlugin :IBridgePlugin{
    override fun exec(params: JsonObject?, callback: IBridgeCallback?) {
        if (params == null) return
        // Nothing happens if no handler is set.
        VersionBridgeManager.handler?.onVersionChecked()
    }
}
