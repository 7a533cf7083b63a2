/*
 * Loads and shows a rewarded video ad on request from a web page, and streams its progress back
 * over the bridge. exec checks for a userId and a callback key, then passes the current activity
 * to loadRewardAd. loadRewardAd builds the ad slot and starts the load. Once the ad is cached,
 * showRewardAD registers an interaction listener and then displays it. Every lifecycle step goes
 * to the shared "rewardVideoEvent" key as a RewardVideoAdLoadResult. Only the reward outcome goes
 * to the request's own callback key, as a RewardVideoResult.
 */
package com.base.webview.plugin

import android.app.Activity
import android.os.Bundle
import com.base.utils.ContextUtils
import com.base.utils.DeviceIdUtils
import com.base.utils.GsonFactory
import com.base.utils.logE
import com.base.webview.annotation.JsBridgePlugin
import com.base.webview.bridge.IBridgeCallback
import com.base.webview.bridge.IBridgePlugin
import com.base.webview.utils.RewardBundleModel
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo
import com.google.gson.JsonObject

@JsBridgePlugin(name = "rewardVideo")
class RewardVideoPlugin: IBridgePlugin {
    val TAG = "RewardVideoPlugin"
    /**
     * Fixed bridge name used for every lifecycle event of every request, unlike the per-request
     * key passed to loadRewardAd.
     */
    val REWARD_VIDEO_EVENT = "rewardVideoEvent"
    override fun exec(params: JsonObject?, callback: IBridgeCallback?) {
        // userId is required because buildRewardAdslot reads it again with asString. Without it,
        // or without a callback key, nothing is loaded and no reply is sent.
        if (params != null && params.get("userId") != null) {
            logE("用户id:" + params.get("userId").asString, TAG)
            val callbackKey = getCallbackKey(params)
            if (!callbackKey.isNullOrEmpty()) {
                // The activity comes from a reference that may yield null, in which case
                // loadRewardAd only logs and the page hears nothing.
                loadRewardAd(ContextUtils.activity.get(),params,callback,callbackKey)
            }
        }
    }

    /**
     * The page's "type" defaults to 1 when it is absent, or when reading it as an int throws (JSON
     * null or non-numeric). For example, {"userId":"u1"} yields extra
     * {"type":1,"deviceId":"<id>"}, passed as the gromoreExtra object.
     */
    fun buildRewardAdslot(params : JsonObject) :AdSlot{
        val mediaExtra = mapOf("type" to try {
            params["type"]?.asInt?: 1
        }catch (e:Exception){
            1
        }, "deviceId" to DeviceIdUtils.getDeviceId())
        logE("mediaExtra：${GsonFactory.gson.toJson(mediaExtra)}",TAG)
        // The code id and orientation are constants; only the user id and the extra JSON vary per
        // request.
        return AdSlot.Builder()
            .setCodeId("104145221")
            .setOrientation(1)
            .setUserID(params["userId"].asString)
            .setMediationAdSlot(
                MediationAdSlot.Builder().setMuted(false)
                 .setExtraObject("gromoreExtra",GsonFactory.gson.toJson(mediaExtra)).build()
            )
            .build()
    }

    fun loadRewardAd(
        act: Activity?,
        params: JsonObject,
        callback: IBridgeCallback?,
        key: String
    ) {
        // Returning here sends no event, so the page cannot tell this case from a slow load.
        if (act == null){
            logE("act is null", TAG)
            return
        }
        val adNative = TTAdSdk.getAdManager().createAdNative(act)
        val adSlot: AdSlot = buildRewardAdslot(params)
        adNative.loadRewardVideoAd(adSlot, object : TTAdNative.RewardVideoAdListener {
            // Load failures go only to the shared event key as type 1 with the SDK message; the
            // per-request key gets nothing.
            override fun onError(errorCode: Int, errorMsg: String?) {
                logE("广告加载失败：" + "errorCode: " + errorCode + ", errorMsg:" + errorMsg, TAG)
                callback?.apply {
                    handleBridgeCallback(REWARD_VIDEO_EVENT, GsonFactory.gson.toJson(RewardVideoAdLoadResult(REWARD_VIDEO_ERROR_TYPE,
                        errorMsg
                    )
                    )
                    )
                }
            }

            // This overload does nothing; display is driven by the overload below that receives
            // the ad.
            override fun onRewardVideoCached() {}
            // Reports type 2 only; the ad is not shown until it is cached.
            override fun onRewardVideoAdLoad(ad: TTRewardVideoAd?) {
                logE("广告加载成功", TAG)
                callback?.apply {
                    handleBridgeCallback(REWARD_VIDEO_EVENT, GsonFactory.gson.toJson(RewardVideoAdLoadResult(REWARD_VIDEO_AD_LOAD_TYPE,
                        "")
                    )
                    )
                }
            }

            // A cached ad is shown at once, without the page asking again.
            override fun onRewardVideoCached(ttRewardVideoAd: TTRewardVideoAd?) {
                showRewardAD(act,ttRewardVideoAd,callback,key)
                logE("广告缓存成功 在此回调中进行广告展示", TAG)
            }
        })
    }

    fun showRewardAD(act: Activity?, ttRewardVideoAd: TTRewardVideoAd?, callback: IBridgeCallback?, key: String) {
        // A null activity or ad is reported as type 1 with a fixed message.
        if (act == null || ttRewardVideoAd == null) {
            logE("act or ttRewardVideoAd is null", TAG)
            callback?.apply {
                handleBridgeCallback(REWARD_VIDEO_EVENT, GsonFactory.gson.toJson(RewardVideoAdLoadResult(REWARD_VIDEO_ERROR_TYPE,
                    "act or ttRewardVideoAd is null"
                )
                )
                )
            }
            return
        }
        val mediationManager = ttRewardVideoAd.mediationManager
        // An ad that is not ready is reported as type 1 and is never shown.
        if (!mediationManager.isReady()) {
            logE("RewardVideo is not ready", TAG)
            callback?.apply {
                handleBridgeCallback(REWARD_VIDEO_EVENT, GsonFactory.gson.toJson(RewardVideoAdLoadResult(REWARD_VIDEO_ERROR_TYPE,
                    "RewardVideo is not ready"
                )
                )
                )
            }
            return
        }

        //设置广告互动监听回调
        ttRewardVideoAd.setRewardAdInteractionListener(object :
            TTRewardVideoAd.RewardAdInteractionListener {
            override fun onAdShow() {
                // eCPM details are only logged when available; the type 3 show event is sent
                // either way.
                val mediationManager = ttRewardVideoAd.mediationManager
                if (null != mediationManager) {
                    val ecpm: MediationAdEcpmInfo? =
                        mediationManager.showEcpm
                    if (null != ecpm) {
                        logE(
                            """
                            EcpmInfo: 
                            SdkName: ${ecpm.sdkName},
                            CustomSdkName: ${ecpm.customSdkName},
                            SlotId: ${ecpm.slotId},
                            Ecpm: ${ecpm.ecpm},
                            ReqBiddingType: ${ecpm.reqBiddingType},
                            ErrorMsg: ${ecpm.errorMsg},
                            RequestId: ${ecpm.requestId},
                            RitType: ${ecpm.ritType},
                            AbTestId: ${ecpm.abTestId},
                            ScenarioId: ${ecpm.scenarioId},
                            SegmentId: ${ecpm.segmentId},
                            Channel: ${ecpm.channel},
                            SubChannel: ${ecpm.subChannel},
                            customData: ${ecpm.customData}
                        """.trimIndent(), TAG
                        )
                    }
                }
                callback?.apply {
                    handleBridgeCallback(
                        REWARD_VIDEO_EVENT, GsonFactory.gson.toJson(
                            RewardVideoAdLoadResult(
                                REWARD_VIDEO_AD_SHOW_TYPE,
                                ""
                            )
                        )
                    )
                }
            }

            override fun onAdVideoBarClick() {
                logE("广告点击", TAG)
                callback?.apply {
                    handleBridgeCallback(REWARD_VIDEO_EVENT, GsonFactory.gson.toJson(RewardVideoAdLoadResult(REWARD_VIDEO_AD_CLICK_TYPE,
                        ""
                    )
                    )
                    )
                }
            }

            override fun onAdClose() {
                logE("广告关闭", TAG)
                callback?.apply {
                    handleBridgeCallback(REWARD_VIDEO_EVENT, GsonFactory.gson.toJson(RewardVideoAdLoadResult(REWARD_VIDEO_AD_CLOSE_TYPE,
                        ""
                    )
                    )
                    )
                }
            }

            override fun onVideoComplete() {
                logE("广告视频播放完成", TAG)
                callback?.apply {
                    handleBridgeCallback(REWARD_VIDEO_EVENT, GsonFactory.gson.toJson(RewardVideoAdLoadResult(REWARD_VIDEO_AD_VIDEO_COMPLETE_TYPE,
                        ""
                    )
                    )
                    )
                }
            }

            // Playback errors reuse type 1, so the page can tell them from load or readiness
            // failures only by errorMsg.
            override fun onVideoError() {
                logE("广告视频错误", TAG)
                callback?.apply {
                    handleBridgeCallback(REWARD_VIDEO_EVENT, GsonFactory.gson.toJson(RewardVideoAdLoadResult(REWARD_VIDEO_ERROR_TYPE,
                        "广告视频错误"
                    )
                    )
                    )
                }
            }

            // Sends two messages: type 8 on the shared event key, then validity and transId on the
            // per-request key. This is the only place that key is answered.
            override fun onRewardArrived(
                isRewardValid: Boolean, rewardType: Int,
                extraInfo: Bundle?
            ) {
                val rewardBundleModel = RewardBundleModel(extraInfo)
                logE(
                    "Callback --> rewardVideoAd has onRewardArrived " +
                            "\n奖励是否有效：" + isRewardValid +
                            "\n奖励类型：" + rewardType +
                            "\n奖励名称：" + rewardBundleModel.getRewardName() +
                            "\n奖励数量：" + rewardBundleModel.getRewardAmount() +
                            "\n建议奖励百分比：" + rewardBundleModel.getRewardPropose(), TAG
                )
                callback?.apply {
                    handleBridgeCallback(REWARD_VIDEO_EVENT, GsonFactory.gson.toJson(RewardVideoAdLoadResult(REWARD_VIDEO_AD_REWARD_ARRIVED_TYPE
                    ,""
                    )
                    )
                    )
                }
                // transId is null when extraInfo is null or lacks the entry, and is sent anyway.
                val transId = extraInfo?.getString("transId")
                logE("transId: $transId", TAG)
                callback?.handleBridgeCallback(key, GsonFactory.gson.toJson(RewardVideoResult(isRewardValid, transId)
                )
                )
                // Diagnostics are logged only for invalid rewards with extras; Bundle.getInt
                // returns 0 for an absent key.
                if (!isRewardValid && extraInfo != null) {
                    logE(
                        "onRewardArrived，开发者服务器回传的reason: ${extraInfo.getInt("reason")}" + "，开发者不传时为空", TAG
                    )
                    logE("onRewardArrived, GroMore 服务端验证异常时的错误信息，未发生异常时为0或20000：" +
                            "errorCode: " + extraInfo.getInt("errorCode") +
                            " , errMsg: " + extraInfo.getString("errorMsg"), TAG)
                    logE("gro more extra: ${extraInfo.getString("gromoreExtra")}",TAG)
                }
            }

            // Left empty; the reward outcome is taken only from onRewardArrived.
            override fun onRewardVerify(
                rewardVerify: Boolean, rewardAmount: Int,
                rewardName: String?, errorCode: Int, errorMsg: String?
            ) {
            }

            // Skipping sends type 7; onRewardArrived still decides whether any reward message
            // reaches the per-request key.
            override fun onSkippedVideo() {
                callback?.apply {
                    handleBridgeCallback(REWARD_VIDEO_EVENT, GsonFactory.gson.toJson(RewardVideoAdLoadResult(REWARD_VIDEO_AD_SKIP_TYPE,
                        ""
                    )
                    )
                    )
                }
            }
        })

        //展示广告
        ttRewardVideoAd.showRewardVideoAd(act)
    }
}
