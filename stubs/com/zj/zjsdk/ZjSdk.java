package com.zj.zjsdk;

import android.app.Activity;
import android.content.Context;

import com.zj.zjsdk.ad.ZjAdError;
import com.zj.zjsdkplug.internal.jsbridge.ActionHandler;
import com.zj.zjsdkplug.internal.jsbridge.JsBridge;

/**
 * Stand-in for the ZJ ad SDK core, an ad service that is not rebuilt here. It keeps only the
 * members the app calls: it starts once initialised, and its JS bridge answers every ad request
 * with "no ad".
 */
public final class ZjSdk {

    public interface OnStartListener {
        void onStartSuccess();

        void onStartFailed(int code, String msg);
    }

    private static final String SDK_VERSION = "stand-in-1.0";
    private static ZJConfig config;
    private static boolean ready;

    /** Answers each ad request with a "no ad" event on the page. */
    private static final ActionHandler NO_AD_HANDLER = (jsBridge, action, params) -> {
        jsBridge.sendEvent(action, JsBridge.buildErrorResult(action, new ZjAdError(40020, "no ad")));
        return 0;
    };

    private ZjSdk() {
    }

    public static void initWithoutStart(Context context, ZJConfig zjConfig) {
        config = zjConfig;
    }

    public static boolean isReady() {
        return ready;
    }

    public static void start(OnStartListener listener) {
        if (config == null) {
            listener.onStartFailed(999002, "ZjSdk.initWithoutStart was not called");
            return;
        }
        ready = true;
        listener.onStartSuccess();
    }

    public static void registerJSBridge(Activity activity, Object webView) {
        JsBridge.setHandler(NO_AD_HANDLER);
        JsBridge.injectBridge(activity, webView);
    }

    public static void unregisterJSBridge(Object webView) {
        JsBridge.removeBridge(webView);
    }

    public static String getSdkVersion(Context context) {
        return SDK_VERSION;
    }
}
