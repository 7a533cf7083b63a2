/*
 * Displays a loaded AdMob InterstitialAd and forwards its full-screen events to the AdResult from
 * getAdResult. It works like the standard interstitial holder, except that dismissal reports
 * completion before close. showAd applies the mute state, registers a fresh FullScreenCallback in
 * fullScreenCallback and shows the ad. onDestroy releases the ad and detaches the callback, so SDK
 * events after destruction do nothing.
 */
package com.zj.zjsdkplug.internal.admob2;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.zj.zjsdkplug.internal.base.BaseInterstitialHolderAlt;
import com.zj.zjsdkplug.internal.error.ErrorReporter;
import com.zj.zjsdkplug.internal.util.Logger;

public class AdmobInterstitialHolderAlt extends BaseInterstitialHolderAlt {
    public static final String ERROR_PREFIX = "-2142";
    public InterstitialAd interstitialAd;
    public FullScreenCallback fullScreenCallback;

    public AdmobInterstitialHolderAlt(InterstitialAd interstitialAd) {
        this.interstitialAd = interstitialAd;
        try {
            // Reading the response id is optional; any throwable here leaves responseId unchanged.
            this.responseId = interstitialAd.getResponseInfo().getResponseId();
        } catch (Throwable ignore) {
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        interstitialAd = null;
        if (fullScreenCallback != null) {
            fullScreenCallback.owner = null;
            fullScreenCallback = null;
        }
    }

    @Override
    public boolean isLoaded() {
        // Stays true until onDestroy nulls the ad; a completed show does not reset it.
        return interstitialAd != null;
    }

    @Override
    public void showAd(@NonNull Activity activity) {
        try {
            // isVolumeOn false leads to setAppMuted(true), which affects every AdMob ad in the
            // app, not just this one.
            MobileAds.setAppMuted(!getAdResult().isVolumeOn());
            // Registering the callback before show ensures that click, impression and dismiss
            // events from this showing are captured.
            interstitialAd.setFullScreenContentCallback(fullScreenCallback = new FullScreenCallback(this));
            interstitialAd.show(activity);
        } catch (Throwable throwable) {
            Logger.error(ERROR_PREFIX, "show error", throwable);
            // Show exceptions are logged under this holder's prefix and reported with 993002 and
            // the result.
            ErrorReporter.report(throwable, ERROR_PREFIX + '_', getAdResult(), 993002);
        }
    }

    public static final class FullScreenCallback extends FullScreenContentCallback {
        public AdmobInterstitialHolderAlt owner;

        public FullScreenCallback(AdmobInterstitialHolderAlt owner) {
            this.owner = owner;
        }

        @Override
        public void onAdClicked() {
            if (owner != null) {
                owner.getAdResult().onAdClick();
            }
        }

        @Override
        public void onAdDismissedFullScreenContent() {
            if (owner != null) {
                // Completion is reported before close on every dismissal, because this callback
                // has no separate reward or finish event.
                owner.getAdResult().onAdComplete();
                owner.getAdResult().onAdClose();
                // Nulling owner makes the dismissal reports happen once; anything the SDK sends
                // afterwards is ignored.
                owner = null;
            }
        }

        @Override
        public void onAdFailedToShowFullScreenContent(AdError adError) {
            if (owner != null) {
                owner.getAdResult().trackShowError(adError.getCode(), adError.getMessage());
                // Tracks the failure, then notifies it, using the SDK's code and message for both.
                owner.getAdResult().notifyShowError(adError.getCode(), adError.getMessage());
            }
        }

        @Override
        public void onAdImpression() {
            if (owner != null) {
                owner.getAdResult().onAdShow();
            }
        }

        @Override
        public void onAdShowedFullScreenContent() {
        }
    }
}
