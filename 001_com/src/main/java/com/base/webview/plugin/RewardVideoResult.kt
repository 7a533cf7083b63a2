/*
 * Gson payload sent to a page's own callback key when a reward arrives, plus the event codes
 * carried in RewardVideoAdLoadResult.resultType. In RewardVideoPlugin, code 1 covers load,
 * readiness and playback failures alike.
 */
package com.base.webview.plugin

import com.google.gson.annotations.SerializedName

data class RewardVideoResult(
    @SerializedName("isRewardValid")
    val isRewardValid: Boolean = false,
    @SerializedName("transId")
    val transId: String? = null
)

const val REWARD_VIDEO_ERROR_TYPE=1//激励视频广告错误
const val REWARD_VIDEO_AD_LOAD_TYPE=2//激励视频广告加载成功
const val REWARD_VIDEO_AD_SHOW_TYPE=3//激励视频广告显示
const val REWARD_VIDEO_AD_CLICK_TYPE=4//激励视频广告点击
const val REWARD_VIDEO_AD_CLOSE_TYPE=5//激励视频关闭广告
const val REWARD_VIDEO_AD_VIDEO_COMPLETE_TYPE=6//激励视频广告播放完成
const val REWARD_VIDEO_AD_SKIP_TYPE=7//用户跳过了激励视频广告
const val REWARD_VIDEO_AD_REWARD_ARRIVED_TYPE=8//激励视频广告奖励
