package com.zj.zjsdk.api.v2.splash;

/** Stand-in for the ZJ ad SDK's splash interaction callback (an ad service, not rebuilt here). */
public interface ZJSplashAdInteractionListener {
    void onSplashAdShow();

    void onSplashAdClick();

    void onSplashAdShowError(int code, String msg);

    void onSplashAdClose();
}
