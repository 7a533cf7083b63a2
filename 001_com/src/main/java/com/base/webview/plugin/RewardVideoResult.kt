package com.base.webview.plugin

import com.google.gson.annotations.SerializedName

/**
 * Final reward outcome, sent once on the page's own callback key when the reward arrives.
 */
data class RewardVideoResult(
    @SerializedName("isRewardValid")
    val isRewardValid: Boolean = false,
    @SerializedName("transId")
    val transId: String? = null
)
