/*
 * Holds one interstitial ad across two steps. loadAd checks the weakly held Activity, requests an
 * ad with the current volume setting, and stores the result. showAd then attaches this object as
 * both interaction and reward listener and shows the stored ad. Interstitial events are forwarded
 * to ZjInterstitialAdListener, and reward verification goes to the optional ZjAdRewardListener.
 */
package com.zj.zjsdk.ad;

import android.app.Activity;

import com.zj.zjsdk.api.v2.ZJRewardListener;
import com.zj.zjsdk.api.v2.interstitial.ZJInterstitialAd;
import com.zj.zjsdk.api.v2.interstitial.ZJInterstitialAdInteractionListener;
import com.zj.zjsdk.api.v2.interstitial.ZJInterstitialAdLoadListener;

import java.lang.ref.WeakReference;
import java.util.Map;

@Deprecated
public class ZjInterstitialAd implements ZJInterstitialAdInteractionListener, ZJRewardListener {

    private final WeakReference<Activity> activityReference;
    private final String posId;
    private final ZjInterstitialAdListener adListener;
    /**
     * Defaults to false and is read only when loadAd sends the request, so setVolumeOn must come
     * first.
     */
    private boolean volumeOn;

    /**
     * Null until a load succeeds; a later successful load replaces it.
     */
    private ZJInterstitialAd ad;
    private ZjAdRewardListener rewardListener;

    /**
     * Returns 0 before any ad has loaded.
     */
    @Deprecated
    public int getECPM() {
        if (null != ad) {
            return ad.getECPM();
        }
        return 0;
    }


    public ZjInterstitialAd(Activity activity, String posId, ZjInterstitialAdListener adListener) {
        this.activityReference = new WeakReference<>(activity);
        this.posId = posId;
        this.adListener = adListener;
    }

    public void loadAd() {
        Activity activity = activityReference.get();
        // Checked up front, so a missing or finishing Activity reports 992012 instead of starting
        // a request.
        if (null == activity || activity.isFinishing()) {
            if (null != adListener) {
                adListener.onZjAdError(new ZjAdError(992012, "Activity为空或Finished"));
            }
            return;
        }
        ZJInterstitialAd.loadAd(activity, posId, volumeOn, new ZJInterstitialAdLoadListener() {
            @Override
            public void onError(int code, String msg) {
                if (null != adListener) {
                    adListener.onZjAdError(new ZjAdError(code, msg));
                }

            }

            @Override
            public void onAdLoaded(ZJInterstitialAd zjInterstitialAd) {
                ad = zjInterstitialAd;
                if (null != adListener) {
                    adListener.onZjAdLoaded();
                }

            }
        });
    }

    public void setRewardListener(ZjAdRewardListener rewardListener) {
        this.rewardListener = rewardListener;
    }

    public void setVolumeOn(boolean volumeOn) {
        this.volumeOn = volumeOn;
    }

    /**
     * Uses the Activity given at construction; if it has been collected, showAd(Activity) reports
     * 992012.
     */
    public void showAd() {
        showAd(activityReference.get());
    }

    public void showAd(Activity activity) {
        // A missing ad (993003) is reported before a missing Activity (992012). The Activity here
        // is checked only for null, not for finishing.
        if (null == ad) {
            if (null != adListener) {
                adListener.onZjAdError(new ZjAdError(993003, "请先调用loadAd()方法请求广告"));
            }
            return;
        }
        if (null == activity) {
            if (null != adListener) {
                adListener.onZjAdError(new ZjAdError(992012, "Activity为空或Finished"));
            }
            return;
        }
        // Both listeners are attached on every show, before show is called.
        ad.setAdInteractionListener(this);
        ad.setRewardListener(this);
        ad.show(activity);

    }

    @Override
    public void onInterstitialAdShow() {
        if (null != adListener) {
            adListener.onZjAdShow();
        }
    }

    @Override
    public void onInterstitialAdClick() {
        if (null != adListener) {
            adListener.onZjAdClicked();
        }
    }

    @Override
    public void onInterstitialAdClose() {
        if (null != adListener) {
            adListener.onZjAdClosed();
        }
    }

    @Override
    public void onInterstitialAdShowError(int errorCode, String errorMsg) {
        if (null != adListener) {
            adListener.onZjAdError(new ZjAdError(errorCode, errorMsg));
        }
    }

    @Override
    public void onRewardVerify(Map<String, Object> ignore) {
        if (null != rewardListener) {
            rewardListener.onZjAdReward();
        }
    }
}
