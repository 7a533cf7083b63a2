package com.zj.zjsdk.api.v2.splash;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zj.zjsdk.ZjSdk;

/**
 * Stand-in for the ZJ ad SDK's splash ad (an ad service, not rebuilt here). Once the SDK has
 * started, the ad loads after LOAD_MILLIS; shown, it puts a plain placeholder in the container,
 * reports the show, then closes after SHOW_MILLIS.
 */
public final class ZJSplashAd {

    public static final long LOAD_MILLIS = 500;
    public static final long SHOW_MILLIS = 3000;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String posId;
    private ZJSplashAdInteractionListener listener;

    private ZJSplashAd(String posId) {
        this.posId = posId;
    }

    public static void loadAd(Activity activity, String posId, ZJSplashAdLoadListener listener) {
        MAIN.postDelayed(() -> {
            if (!ZjSdk.isReady()) {
                listener.onError(40001, "ZjSdk is not started");
            } else if (posId == null || posId.isEmpty()) {
                listener.onError(40002, "posId is empty");
            } else {
                listener.onAdLoaded(new ZJSplashAd(posId));
            }
        }, LOAD_MILLIS);
    }

    public void setAdInteractionListener(ZJSplashAdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * Draws a text placeholder where the ZJ SDK would show the ad creative, and closes on its own
     * after SHOW_MILLIS; the click and show-error callbacks never fire here.
     */
    public void show(ViewGroup container) {
        TextView placeholder = new TextView(container.getContext());
        placeholder.setText("广告 " + posId);
        placeholder.setTextColor(Color.WHITE);
        placeholder.setBackgroundColor(Color.rgb(0x15, 0x65, 0xC0));
        placeholder.setGravity(Gravity.CENTER);
        container.addView(placeholder, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (listener != null) {
            listener.onSplashAdShow();
        }
        MAIN.postDelayed(() -> {
            container.removeView(placeholder);
            if (listener != null) {
                listener.onSplashAdClose();
            }
        }, SHOW_MILLIS);
    }
}
