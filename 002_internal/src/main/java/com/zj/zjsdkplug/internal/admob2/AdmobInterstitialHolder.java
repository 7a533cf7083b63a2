/*
 * Wraps a loaded AdMob InterstitialAd for display and relays its full-screen events to the
 * AdResult from getAdResult. showAd sets the mute state, installs a new FullScreenCallback kept in
 * fullScreenCallback, then shows the ad. The callback forwards click, impression, dismissal and
 * show failure to the result. onDestroy drops the ad and cuts the callback's owner link, so later
 * SDK events are ignored.
 */
package com.zj.zjsdkplug.internal.admob2;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.zj.zjsdkplug.internal.base.BaseInterstitialHolder;
import com.zj.zjsdkplug.internal.error.ErrorReporter;
import com.zj.zjsdkplug.internal.util.Logger;

public class AdmobInterstitialHolder extends BaseInterstitialHolder {
    public static final String ERROR_PREFIX = "-2141";
    public InterstitialAd interstitialAd;
    public FullScreenCallback fullScreenCallback;

    public AdmobInterstitialHolder(InterstitialAd interstitialAd) {
        this.interstitialAd = interstitialAd;
        try {
            // The response id is best effort; if the response info or its id cannot be read,
            // responseId is left as it was.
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
        // True while the ad reference is held; showing does not clear it, only onDestroy does.
        return interstitialAd != null;
    }

    @Override
    public void showAd(@NonNull Activity activity) {
        try {
            // Mute follows the result's volume flag: when isVolumeOn is false, setAppMuted(true)
            // is called, and this setting is app-wide in the SDK.
            MobileAds.setAppMuted(!getAdResult().isVolumeOn());
            // The callback must be installed before show so that events from this showing reach
            // the result.
            interstitialAd.setFullScreenContentCallback(fullScreenCallback = new FullScreenCallback(this));
            interstitialAd.show(activity);
        } catch (Throwable throwable) {
            Logger.error(ERROR_PREFIX, "show error", throwable);
            // A throwable during show is logged and reported with code 993002 together with the
            // result.
            ErrorReporter.report(throwable, ERROR_PREFIX + '_', getAdResult(), 993002);
        }
    }

    public static final class FullScreenCallback extends FullScreenContentCallback {
        public AdmobInterstitialHolder owner;

        public FullScreenCallback(AdmobInterstitialHolder owner) {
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
                owner.getAdResult().onAdClose();
                // Clearing owner after close means dismissal is reported once and any later event
                // for this ad is dropped.
                owner = null;
            }
        }

        @Override
        public void onAdFailedToShowFullScreenContent(AdError adError) {
            if (owner != null) {
                owner.getAdResult().trackShowError(adError.getCode(), adError.getMessage());
                // A show failure is tracked first and then notified; owner is kept, so later
                // events can still arrive.
                owner.getAdResult().notifyShowError(adError.getCode(), adError.getMessage());
            }
        }

        @Override
        public void onAdImpression() {
            if (owner != null) {
                owner.getAdResult().onAdShow();
            }
        }

        /**
         * Left empty because the visible show is reported from onAdImpression.
         */
        @Override
        public void onAdShowedFullScreenContent() {
        }
    }
}
