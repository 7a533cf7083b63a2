package com.zj.zjsdk.api.v2.splash;

/** Stand-in for the ZJ ad SDK's splash load callback (an ad service, not rebuilt here). */
public interface ZJSplashAdLoadListener {
    void onError(int code, String msg);

    void onAdLoaded(ZJSplashAd zjSplashAd);
}
