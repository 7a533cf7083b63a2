package com.base.webview.bridge

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

/**
 * Description： JS调用原生参数
 */
data class JsBridgeMessage(
    @SerializedName("plugin")
    val plugin: String?, @SerializedName("params")
    val params: JsonObject?
)
