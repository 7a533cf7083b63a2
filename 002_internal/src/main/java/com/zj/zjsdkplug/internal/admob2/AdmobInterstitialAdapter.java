/*
 * Loads an AdMob interstitial for the request's ad unit and reports the outcome through the
 * AdProcessor notify methods. loadAd creates an AdLoadCallback, keeps it in loadCallback and
 * passes it to InterstitialAd.load. On success the callback wraps the ad in a holder chosen by the
 * owner's adType and hands an AdResult to the owner. release clears the result and detaches the
 * callback, so an SDK callback that arrives after release finds a null owner and does nothing.
 */
package com.zj.zjsdkplug.internal.admob2;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.zj.zjsdkplug.internal.app.AppContext;
import com.zj.zjsdkplug.internal.config.AdConfig;
import com.zj.zjsdkplug.internal.error.ErrorFormatter;
import com.zj.zjsdkplug.internal.item.AdItem;
import com.zj.zjsdkplug.internal.loader.AdObject;
import com.zj.zjsdkplug.internal.loader.AdProcessor;
import com.zj.zjsdkplug.internal.request.AdResult;
import com.zj.zjsdkplug.internal.request.RequestContext;
import com.zj.zjsdkplug.internal.track.EventTracker;

public class AdmobInterstitialAdapter extends AdProcessor {
    public static final String ERROR_PREFIX = "-2140";
    public AdLoadCallback loadCallback;

    public AdmobInterstitialAdapter(RequestContext requestContext, AdItem adItem, AdConfig adConfig) {
        super(requestContext, adItem, adConfig);
    }

    @Override
    public void loadAd() {
        // The context comes from the app-wide holder; when it is null the load fails with 992012
        // and the SDK is never called.
        Context context = AppContext.Holder.INSTANCE.getContext();
        if (context == null) {
            notifyLoadFailed(992012, "Activity\u4e3a\u7a7a\u6216Finished");
            return;
        }
        try {
            // The assignment runs before load is called, so release can detach the callback while
            // the request is still pending.
            InterstitialAd.load(context, requestContext.adUnitId, new AdRequest.Builder().build(), loadCallback = new AdLoadCallback(this));
        } catch (Throwable throwable) {
            // Any throwable from load is turned into failure 992002, with the message built by
            // ErrorFormatter under this adapter's prefix.
            notifyLoadFailed(992002, ErrorFormatter.format(ERROR_PREFIX, "InterstitialAd.load error", throwable, ERROR_PREFIX + "_"));
        }
    }

    @Override
    public boolean isCacheable() {
        return true;
    }

    @Override
    public void release() {
        result = null;
        if (loadCallback != null) {
            loadCallback.detach();
            loadCallback = null;
        }
    }

    /**
     * Holds a back-reference to the adapter that detach can clear; every handler checks owner
     * first, so events after release are dropped.
     */
    public static final class AdLoadCallback extends InterstitialAdLoadCallback {
        public AdmobInterstitialAdapter owner;

        public AdLoadCallback(AdmobInterstitialAdapter owner) {
            this.owner = owner;
        }

        public final void detach() {
            this.owner = null;
        }

        @Override
        public void onAdLoaded(InterstitialAd interstitialAd) {
            if (owner != null) {
                AdResult result = null;
                try {
                    // Any throwable while building the holder or the AdResult is swallowed; result
                    // then stays null, and the load is reported as failure 992008.
                    result = new AdResult(owner, createHolder(interstitialAd));
                } catch (Throwable ignore) {
                }
                if (result != null) {
                    owner.notifyLoadSuccess(result);
                } else {
                    owner.notifyLoadFailed(992008, "渠道返回为空");
                }
            }
        }

        @Override
        public void onAdFailedToLoad(LoadAdError error) {
            if (owner != null) {
                // Tracks event 4 with the SDK's code and message, then passes the same code and
                // message to the owner unchanged.
                EventTracker.track(owner.requestContext, 4, error.getCode(), error.getMessage());
                owner.notifyLoadFailed(error.getCode(), error.getMessage());
            }
        }

        // 类型1使用另一种Holder，类型2和3使用普通Holder
        public final AdObject createHolder(InterstitialAd interstitialAd) {
            final int adType = owner.adType;
            if (adType == 1) {
                return new AdmobInterstitialHolderAlt(interstitialAd);
            } else if (adType == 2 || adType == 3) {
                return new AdmobInterstitialHolder(interstitialAd);
            } else {
                // Any adType other than 1, 2 or 3 yields no holder.
                return null;
            }
        }
    }
}
