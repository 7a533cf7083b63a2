/*
 * Drives a rewarded video in two steps. loadAd validates the Activity and waits for InitChecker to
 * report initialisation. loadRewardedAd then re-validates the Activity and requests an ad using
 * the userId, extra, serverSideVerify and flags set so far. The loaded ad is kept in rewardedAd
 * and shown later by showAD, which attaches this object as interaction listener. The setters take
 * effect only if called before loadAd, because they are read when the request is made.
 */
package com.zj.zjsdk.ad;

import android.app.Activity;
import android.content.Context;

import com.zj.zjsdk.api.v2.rewarded.ZJRewardedAd;
import com.zj.zjsdk.api.v2.rewarded.ZJRewardedAdInteractionListener;
import com.zj.zjsdk.api.v2.rewarded.ZJRewardedAdLoadListener;
import com.zj.zjsdk.sdk.init.InitChecker;

import java.lang.ref.WeakReference;

@Deprecated
public class ZjRewardVideoAd implements ZJRewardedAdInteractionListener {

    private final WeakReference<Activity> activityReference;

    private final String posId;
    private final ZjRewardVideoAdListener listener;
    private final boolean serverSideVerify;
    private int flags;
    /**
     * Defaults sent when the caller never sets them: an empty extra and the user id
     * "defaultUserId".
     */
    private String extra = "";
    private String userId = "defaultUserId";

    private ZJRewardedAd rewardedAd;


    @Deprecated
    public int getECPM() {
        if (null != rewardedAd) {
            return rewardedAd.getECPM();
        }
        return 0;
    }


    /**
     * Accepted but ignored, as is setRewardAmount.
     */
    public void setRewardName(String rewardName) {
        //do nothing
    }

    public void setRewardAmount(int rewardAmount) {
        //do nothing
    }

    public ZjRewardVideoAd(Activity activity, String posId, ZjRewardVideoAdListener listener) {
        // The three-argument constructor turns server-side verification on.
        this(activity, posId, listener, true);
    }

    public ZjRewardVideoAd(Activity activity, String posId, ZjRewardVideoAdListener listener, boolean serverSideVerify) {
        this.activityReference = new WeakReference<>(activity);
        this.posId = posId;
        this.listener = listener;
        this.serverSideVerify = serverSideVerify;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }


    /**
     * Returns -1 while no ad has loaded, 1 while the loaded ad reports valid, and 0 once it no
     * longer does.
     */
    public int getAdStatus() {
        if (null == rewardedAd) {
            return -1;
        }
        return isValid() ? 1 : 0;
    }

    public boolean isValid() {
        if (null == rewardedAd) {
            return false;
        }
        return rewardedAd.isValid();
    }

    /**
     * Reports 992012 itself and returns null, so callers only need to return on null.
     */
    private Activity getValidActivity() {
        Activity activity = activityReference.get();
        if (null == activity || activity.isFinishing()) {
            if (null != listener) {
                listener.onZjAdError(new ZjAdError(992012, "Activity为空或Finished"));
            }
            return null;
        }
        return activity;
    }

    /**
     * 先调用 loadAD 接口加载广告
     */
    public void loadAd() {
        Context context = getValidActivity();
        if (null == context) {
            return;
        }
        // The request runs inside the InitChecker callback, and loadRewardedAd checks the Activity
        // again because it may have finished while waiting.
        InitChecker.checkInit(context.getApplicationContext(), new InitChecker.InitCallback() {
            @Override
            public void callback() {
                ZjRewardVideoAd.this.loadRewardedAd();
            }
        });
    }

    public void showAD() {
        // Passes null so the overload falls back to the Activity given at construction.
        showAD(null);
    }

    public void showAD(Activity activity) {
        if (null == rewardedAd) {
            if (null != listener) {
                listener.onZjAdError(new ZjAdError(993003, "请先调用loadAd()方法请求广告"));
            }
            return;
        }
        if(null == activity && null != activityReference){
            activity = activityReference.get();
        }
        // Stricter than the load-time check: a destroyed Activity is rejected as well as a
        // finishing one.
        if (null == activity || activity.isFinishing() || activity.isDestroyed()) {
            if (null != listener) {
                listener.onZjAdError(new ZjAdError(992012, "Activity为空或Finished"));
            }
            return;
        }
        rewardedAd.setAdInteractionListener(this);
        rewardedAd.show(activity);
    }

    private void loadRewardedAd() {
        Activity activity = getValidActivity();
        if (null == activity) {
            return;
        }
        //激励视频
        ZJRewardedAd.loadAd(activity, posId, userId, extra, serverSideVerify, flags, new ZJRewardedAdLoadListener() {
            @Override
            public void onAdLoaded(ZJRewardedAd ad) {
                // With a null listener the loaded ad is not even stored, so a later showAD reports
                // 993003.
                if (null != listener) {
                    rewardedAd = ad;
                    // Loaded and cached are reported back to back, right after the ad is stored.
                    listener.onZjAdLoaded(posId);
                    listener.onZjAdVideoCached();
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                if (null != listener) {
                    listener.onZjAdError(new ZjAdError(errorCode, errorMsg));
                }
            }
        });
    }

    @Override
    public void onRewardedAdClose() {
        if (null != listener) {
            listener.onZjAdClose();
        }
    }


    @Override
    public void onRewardVerify(String rewardId) {
        if (null != listener) {
            listener.onZjAdTradeId(rewardId, "", false);
            listener.onZjAdReward(rewardId);
        }
    }

    @Override
    public void onRewardedAdShow() {
        if (null != listener) {
            listener.onZjAdShow();
        }
    }

    @Override
    public void onRewardedAdClick() {
        if (null != listener) {
            listener.onZjAdClick();
        }
    }


    /**
     * Show failures go to onZjAdShowError, separate from the onZjAdError used for load failures.
     */
    @Override
    public void onRewardedAdShowError(int errorCode, String errorMsg) {
        if (null != listener) {
            listener.onZjAdShowError(new ZjAdError(errorCode, errorMsg));
        }
    }
}
