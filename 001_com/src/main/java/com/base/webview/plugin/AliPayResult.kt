/*
 * Holds the two payment result fields that are sent back to the web page as JSON.
 */
package com.base.webview.plugin

import com.google.gson.annotations.SerializedName

data class AliPayResult(
    @SerializedName("memo")
    val memo: String? = "",
    @SerializedName("resultStatus")
    val resultStatus: String? = ""
)
