package com.base.webview.utils

import android.os.Bundle
import com.bytedance.sdk.openadsdk.TTRewardVideoAd

/**
 * Reads the reward details out of a reward video's extraInfo; a null bundle reads as no reward.
 */
class RewardBundleModel(private val extraInfo: Bundle?) {
    fun getRewardName(): String = extraInfo?.getString(TTRewardVideoAd.REWARD_EXTRA_KEY_REWARD_NAME) ?: ""

    fun getRewardAmount(): Int = extraInfo?.getInt(TTRewardVideoAd.REWARD_EXTRA_KEY_REWARD_AMOUNT) ?: 0

    fun getRewardPropose(): Float = extraInfo?.getFloat(TTRewardVideoAd.REWARD_EXTRA_KEY_REWARD_PROPOSE) ?: 0f
}
