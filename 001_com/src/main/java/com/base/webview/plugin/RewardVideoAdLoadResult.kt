/*
 * Gson payload pairing a REWARD_VIDEO_* event code with optional error text.
 */
package com.base.webview.plugin

import com.google.gson.annotations.SerializedName

data class RewardVideoAdLoadResult(
    @SerializedName("resultType")
    val resultType: Int = 0,
    @SerializedName("errorMsg")
    val errorMsg: String? = ""
)
