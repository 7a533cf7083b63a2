/*
 * Loads a splash ad for the weakly held Activity. It can either only fetch the ad (fetchAdOnly,
 * then showAd later) or fetch it and show it in a container in one go (fetchAndShowIn). Both paths
 * store the result in splashAd and call onZjAdLoaded. showAd attaches this object as reward and
 * interaction listener before showing. Splash events are forwarded to ZjSplashAdListener, with
 * close reported as onZjAdDismissed, and reward verification goes to the optional
 * ZjAdRewardListener.
 */
package com.zj.zjsdk.ad;

import android.app.Activity;
import android.view.ViewGroup;

import com.zj.zjsdk.api.v2.ZJRewardListener;
import com.zj.zjsdk.api.v2.splash.ZJSplashAd;
import com.zj.zjsdk.api.v2.splash.ZJSplashAdInteractionListener;
import com.zj.zjsdk.api.v2.splash.ZJSplashAdLoadListener;

import java.lang.ref.WeakReference;
import java.util.Map;

@Deprecated
public class ZjSplashAd implements ZJRewardListener, ZJSplashAdInteractionListener {
    private final WeakReference<Activity> activityReference;
    private final ZjSplashAdListener listener;
    private final String posId;
    private int width;
    private int height;
    private ZJSplashAd splashAd;
    private ZjAdRewardListener rewardListener;


    public ZjSplashAd(Activity activity, ZjSplashAdListener adListener, String posId) {
        this.activityReference = new WeakReference<>(activity);
        this.listener = adListener;
        this.posId = posId;
        // Width and height start at -1 and are passed unchanged to ZJSplashAd.loadAd unless
        // setSize runs first.
        this.width = -1;
        this.height = -1;
    }


    /**
     * Returns 0 until a fetch has succeeded.
     */
    @Deprecated
    public int getECPM() {
        if (null != splashAd) {
            return splashAd.getECPM();
        }
        return 0;
    }

    public void fetchAdOnly() {
        Activity activity = activityReference.get();
        // Only null is checked here; a finishing Activity still starts a request.
        if (null == activity) {
            if (null != listener) {
                listener.onZjAdError(new ZjAdError(992012, "Activity为空或Finished"));
            }
            return;
        }

        ZJSplashAd.loadAd(activity, posId, width, height, new ZJSplashAdLoadListener() {
            @Override
            public void onAdLoaded(ZJSplashAd zjSplashAd) {
                splashAd = zjSplashAd;
                if (null != listener) {
                    listener.onZjAdLoaded();
                }

            }

            @Override
            public void onError(int code, String msg) {
                if (null != listener) {
                    listener.onZjAdError(new ZjAdError(code, msg));
                }
            }
        });
    }

    /**
     * The container is captured by the load callback and used only once the ad arrives.
     */
    public void fetchAndShowIn(final ViewGroup adContainer) {
        Activity activity = activityReference.get();
        if (null == activity) {
            if (null != listener) {
                listener.onZjAdError(new ZjAdError(992012, "Activity为空或Finished"));
            }
            return;
        }
        ZJSplashAd.loadAd(activity, posId, width, height, new ZJSplashAdLoadListener() {
            @Override
            public void onAdLoaded(ZJSplashAd zjSplashAd) {
                splashAd = zjSplashAd;
                if (null != listener) {
                    listener.onZjAdLoaded();
                }
                // The show runs after onZjAdLoaded, so the listener sees the loaded event before
                // any show events.
                showAd(adContainer);

            }

            @Override
            public void onError(int code, String msg) {
                if (null != listener) {
                    listener.onZjAdError(new ZjAdError(code, msg));
                }
            }
        });
    }


    public void setRewardListener(ZjAdRewardListener rewardListener) {
        this.rewardListener = rewardListener;
    }

    /**
     * Read only by the fetch methods, so it must be called before fetchAdOnly or fetchAndShowIn.
     */
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }


    public void showAd(ViewGroup adContainer) {
        // Reports 993003 when no fetch has succeeded yet.
        if (null == splashAd) {
            if (null != listener) {
                listener.onZjAdError(new ZjAdError(993003, "请先请求广告"));
            }
            return;
        }
        // Both listeners are attached on every call, before show is called.
        splashAd.setRewardListener(this);
        splashAd.setAdInteractionListener(this);
        splashAd.show(adContainer);
    }

    @Override
    public void onRewardVerify(Map<String, Object> ignore) {
        if (null != rewardListener) {
            rewardListener.onZjAdReward();
        }
    }


    @Override
    public void onSplashAdShow() {
        if (null != listener) {
            listener.onZjAdShow();
        }
    }

    @Override
    public void onSplashAdClick() {
        if (null != listener) {
            listener.onZjAdClicked();
        }
    }

    @Override
    public void onSplashAdClose() {
        // Close is reported to the listener as a dismissal.
        if (null != listener) {
            listener.onZjAdDismissed();
        }
    }

    @Override
    public void onSplashAdShowError(int errorCode, String errorMsg) {
        if (null != listener) {
            listener.onZjAdError(new ZjAdError(errorCode, errorMsg));
        }
    }


}
