/*
 * Carries a plugin's reply back to the page: the callback key and its result text.
 */
package com.base.webview.bridge

/**
 * Description： JS调用原生接口回调
 */
interface IBridgeCallback {
    fun handleBridgeCallback(callback: String, params: String)
}
