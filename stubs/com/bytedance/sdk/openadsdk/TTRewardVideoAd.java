package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Bundle;

import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationRewardManager;

import java.util.UUID;

/**
 * Stand-in for a loaded Pangle reward video (an ad service, not rebuilt here). Shown, it plays
 * through at once: show, video complete, a valid reward with a fresh transId, then close.
 */
public final class TTRewardVideoAd {

    public static final String REWARD_EXTRA_KEY_REWARD_NAME = "reward_extra_key_reward_name";
    public static final String REWARD_EXTRA_KEY_REWARD_AMOUNT = "reward_extra_key_reward_amount";
    public static final String REWARD_EXTRA_KEY_REWARD_PROPOSE = "reward_extra_key_reward_propose";

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo);

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg);

        void onSkippedVideo();
    }

    private final MediationRewardManager mediationManager;
    private RewardAdInteractionListener listener;

    TTRewardVideoAd(AdSlot adSlot) {
        mediationManager = new MediationRewardManager(new MediationAdEcpmInfo("pangle", adSlot.getCodeId()));
    }

    public MediationRewardManager getMediationManager() {
        return mediationManager;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * Unlike the Pangle SDK, which opens a full-screen video and reports each event later as the
     * user watches, this stub shows nothing and fires show, complete, reward and close at once on
     * the calling thread.
     */
    public void showRewardVideoAd(Activity activity) {
        if (listener == null) {
            return;
        }
        listener.onAdShow();
        listener.onVideoComplete();
        Bundle extra = new Bundle();
        extra.putString(REWARD_EXTRA_KEY_REWARD_NAME, "reward");
        extra.putInt(REWARD_EXTRA_KEY_REWARD_AMOUNT, 1);
        extra.putFloat(REWARD_EXTRA_KEY_REWARD_PROPOSE, 1f);
        extra.putString("transId", UUID.randomUUID().toString());
        listener.onRewardArrived(true, 0, extra);
        listener.onAdClose();
    }
}
