/*
 * Loads a rewarded ad for one slot. The constructor fills a single AdConfig from the caller's ids,
 * cache flag and channel type. applyResponse then copies the server's autoLoad, extra and
 * retryCount onto that config. createAdProcessor hands the same AdConfig instance to every adapter
 * it builds, choosing the adapter from each item's type and its "reward_type" parameter. A loaded
 * ad reaches the listener through handleResults; failures go through handleError, which can
 * substitute a cached ad when the request flags allow it, or through notifyError, and after
 * onRelease the listener is null so later callbacks are dropped.
 */
package com.zj.zjsdkplug.internal.adloader;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.util.Pair;

import com.zj.zjsdk.ZJConstants;
import com.zj.zjsdk.api.v2.rewarded.ZJRewardedAd;
import com.zj.zjsdk.api.v2.rewarded.ZJRewardedAdLoadListener;
import com.zj.zjsdkplug.internal.cache.AdCacheHelper;
import com.zj.zjsdkplug.internal.cachedreward.RewardedAdImpl;
import com.zj.zjsdkplug.internal.config.AdConfig;
import com.zj.zjsdkplug.internal.model.AdItem;
import com.zj.zjsdkplug.internal.model.AdResponse;
import com.zj.zjsdkplug.internal.processor.AdProcessor;
import com.zj.zjsdkplug.internal.request.AdResult;
import com.zj.zjsdkplug.internal.request.BaseAdRequest;
import com.zj.zjsdkplug.internal.request.RequestContext;
import com.zj.zjsdkplug.internal.h5.SdkVersionChecker;
import com.zj.zjsdkplug.internal.util.SdkUtil;

import java.util.List;

public class RewardedAdRequest extends BaseAdRequest {

    /**
     * Bit mask read only by handleError. For example, 6 sets both bits it checks, so a failure can
     * be answered with a cached ad built with its third argument true.
     */
    @ZJConstants.RequestFlags
    public final int requestFlags;
    /**
     * One instance shared by this request and every adapter created in createAdProcessor, so
     * values written in applyResponse are seen by all of them.
     */
    @NonNull
    public final AdConfig adConfig;
    /**
     * Cleared by onRelease; every delivery path in this class checks it for null before calling
     * it.
     */
    public ZJRewardedAdLoadListener listener;

    public RewardedAdRequest(final Activity activity, final String slot, final String codeId, final String channelId,
                             boolean possibleRewardedCache, final int requestFlags,
                             final ZJRewardedAdLoadListener listener, final int channelType) {
        // Adapters below that take an Activity receive this.activity, the one passed to the base
        // class here.
        super(slot, 1, codeId, activity);
        this.requestFlags = requestFlags;
        this.adConfig = new AdConfig(channelType);
        this.adConfig.slotId = codeId;
        this.adConfig.appId = channelId;
        // possibleRewardedCache becomes adConfig.cacheEnabled, which handleError later passes into
        // any cached ad it builds.
        this.adConfig.cacheEnabled = possibleRewardedCache;
        this.listener = listener;
    }

    @Override
    public void handleResults(@NonNull List<AdResult> results) {
        if (this.listener != null) {
            // Only the first result is read, so the list must hold at least one entry. A null
            // entry or an object that is not a ZJRewardedAd is reported as error 992010 instead of
            // a load.
            AdResult result = results.get(0);
            if (result != null && result.adObject instanceof ZJRewardedAd) {
                this.listener.onAdLoaded((ZJRewardedAd) result.adObject);
            } else {
                this.listener.onError(992010, "回调类型异常");
            }
        }
    }

    @Override
    public void handleError(int code, @NonNull String msg) {
        // flag bit 2: serve a cached ad instead of failing; flag bit 4 is handed to the cached ad
        if ((this.requestFlags & 2) != 0) {
            // Cache slot 0 is queried; first tells whether an ad was found and second is the value
            // handed to RewardedAdImpl.
            Pair<Boolean, String> cache = AdCacheHelper.getCachedAd(0);
            if (cache.first) {
                if (this.listener != null) {
                    // The third argument is bit 4 of requestFlags: with requestFlags 6 it is true,
                    // with 2 it is false.
                    this.listener.onAdLoaded(new RewardedAdImpl(cache.second, this.adConfig.cacheEnabled, (this.requestFlags & 4) != 0, SdkUtil.getId()));
                }
                // Returning here skips reportError, so for this failure the caller sees a load,
                // not an error.
                return;
            }
        }
        // Reached when bit 2 is clear, for example requestFlags 4 or 0, or when the cache has no
        // ad.
        this.reportError(code, msg);
    }

    @Override
    public void onRelease() {
        super.onRelease();
        // Runs after the base release; results or errors routed through this class afterwards are
        // discarded instead of delivered.
        this.listener = null;
    }

    @Override
    public void notifyError(int code, @NonNull String msg) {
        if (this.listener != null) {
            this.listener.onError(code, msg);
        }
    }

    @Override
    public void applyResponse(final AdResponse adResponse) {
        this.adConfig.autoLoad = adResponse.autoLoad;
        this.adConfig.extra = adResponse.extra;
        this.adConfig.retryCount = adResponse.retryCount;
        // Binding needs auto-load on and more than one try allowed: retryCount 2 binds, while
        // retryCount 1 or autoLoad false does not.
        if (this.adConfig.autoLoad && this.adConfig.retryCount > 1) {
            this.adConfig.bind(this);
        }
        // The base class gets the response only after adConfig holds the new values.
        super.applyResponse(adResponse);
    }

    @Override
    public AdProcessor createAdProcessor(final AdItem item, final RequestContext context) {
        AdProcessor adProcessor = null;
        // validateItem runs before anything is read from the item; reward_type defaults to 0 when
        // absent.
        validateItem(item);
        int rewardType = item.params.getInt("reward_type", 0);
        // Any type not listed, or a reward_type with no branch for that type (for example 3
        // anywhere, or 1 for type 5), leaves adProcessor null, and null is returned.
        switch (item.type) {
            case 1: {
                if (rewardType == 2) {
                    adProcessor = new com.zj.zjsdkplug.internal.channel1rewardtype2.Channel1RewardType2Adapter(context, item, this.adConfig);
                } else if (rewardType == 1) {
                    adProcessor = new com.zj.zjsdkplug.internal.channel1rewardsplash.Channel1RewardSplashAdapter(context, item, this.adConfig);
                } else if (rewardType == 0) {
                    adProcessor = new com.zj.zjsdkplug.internal.channel1reward.Channel1RewardAdapter(context, item, this.adConfig);
                }
                break;
            }
            case 2: {
                // Types 1 and 2 share one adapter, which is given rewardType itself.
                if (rewardType == 2 || rewardType == 1) {
                    adProcessor = new com.zj.zjsdkplug.internal.channel2rewardsplash.Channel2RewardSplashAdapter(this.activity, context, item, this.adConfig, rewardType);
                } else if (rewardType == 0) {
                    adProcessor = new com.zj.zjsdkplug.internal.channel2reward.Channel2RewardAdapter(context, item, this.adConfig);
                }
                break;
            }
            case 3: {
                if (rewardType == 1) {
                    adProcessor = new com.zj.zjsdkplug.internal.channel3rewardsplash.Channel3RewardSplashAdapter(this.activity, context, item, this.adConfig);
                } else if (rewardType == 0) {
                    adProcessor = new com.zj.zjsdkplug.internal.channel3reward.Channel3RewardAdapter(this.activity, context, item, this.adConfig);
                }
                break;
            }
            case 4: {
                if (rewardType == 2) {
                    adProcessor = new com.zj.zjsdkplug.internal.channel4rewardsplash.Channel4RewardSplashAdapter(context, item, this.adConfig);
                } else if (rewardType == 1) {
                    adProcessor = new com.zj.zjsdkplug.internal.channel4rewardtype1.Channel4RewardType1Adapter(context, item, this.adConfig);
                } else if (rewardType == 0) {
                    adProcessor = new com.zj.zjsdkplug.internal.channel4reward.Channel4RewardAdapter(context, item, this.adConfig);
                }
                break;
            }
            case 5: {
                if (rewardType == 0) {
                    adProcessor = new com.zj.zjsdkplug.internal.channel5reward.Channel5RewardAdapter(this.activity, context, item, this.adConfig);
                }
                break;
            }
            case 6: {
                if (rewardType == 1) {
                    adProcessor = new com.zj.zjsdkplug.internal.channel6rewardsplash.Channel6RewardSplashAdapter(context, item, this.adConfig);
                } else if (rewardType == 0) {
                    adProcessor = new com.zj.zjsdkplug.internal.channel6reward.Channel6RewardAdapter(context, item, this.adConfig);
                }
                break;
            }
            case 10: {
                if (rewardType == 1) {
                    adProcessor = new com.zj.zjsdkplug.internal.channel10rewardsplash.Channel10RewardSplashAdapter(context, item, this.adConfig);
                } else if (rewardType == 0) {
                    adProcessor = new com.zj.zjsdkplug.internal.channel10reward.Channel10RewardAdapter(context, item, this.adConfig);
                }
                break;
            }
            case 14: {
                if (rewardType == 2) {
                    adProcessor = new com.zj.zjsdkplug.internal.channel14rewardtype2.Channel14RewardType2Adapter(context, item, this.adConfig);
                } else if (rewardType == 1) {
                    // Unlike the other channels, reward_type 1 here builds an interstitial adapter
                    // rather than a splash or type-specific one.
                    adProcessor = new com.zj.zjsdkplug.internal.admob2.AdmobInterstitialAdapter(context, item, this.adConfig);
                } else if (rewardType == 0) {
                    adProcessor = new com.zj.zjsdkplug.internal.channel14reward.Channel14RewardAdapter(context, item, this.adConfig);
                }
                break;
            }
            case 15: {
                if (rewardType == 1) {
                    adProcessor = new com.zj.zjsdkplug.internal.channel15rewardtype1.Channel15RewardType1Adapter(this.activity, context, item, this.adConfig);
                } else if (rewardType == 0) {
                    adProcessor = new com.zj.zjsdkplug.internal.channel15reward.Channel15RewardAdapter(this.activity, context, item, this.adConfig);
                }
                break;
            }
            case 20: {
                if (rewardType == 0) {
                    adProcessor = new com.zj.zjsdkplug.internal.channel20reward.Channel20RewardAdapter(context, item, this.adConfig);
                }
                break;
            }
            case 21: {
                // this channel has two adapter sets, picked by the SDK version check
                if (rewardType == 2) {
                    adProcessor = SdkVersionChecker.getInstance().isNewVersion()
                            ? new com.zj.zjsdkplug.internal.channel21newrewardtype2.Channel21NewRewardType2Adapter(this.activity, context, item, this.adConfig)
                            : new com.zj.zjsdkplug.internal.channel21rewardtype2.Channel21RewardType2Adapter(this.activity, context, item, this.adConfig);
                } else if (rewardType == 1) {
                    adProcessor = SdkVersionChecker.getInstance().isNewVersion()
                            ? new com.zj.zjsdkplug.internal.channel21newrewardsplash.Channel21NewRewardSplashAdapter(this.activity, context, item, this.adConfig)
                            : new com.zj.zjsdkplug.internal.channel21rewardsplash.Channel21RewardSplashAdapter(this.activity, context, item, this.adConfig);
                } else if (rewardType == 0) {
                    adProcessor = SdkVersionChecker.getInstance().isNewVersion()
                            ? new com.zj.zjsdkplug.internal.channel21newreward.Channel21NewRewardAdapter(this.activity, context, item, this.adConfig)
                            : new com.zj.zjsdkplug.internal.channel21reward.Channel21RewardAdapter(this.activity, context, item, this.adConfig);
                }
                break;
            }
            case 22: {
                if (rewardType == 0) {
                    adProcessor = new com.zj.zjsdkplug.internal.channel22reward.Channel22RewardAdapter(context, item, this.adConfig);
                }
                break;
            }
            case 24: {
                if (rewardType == 0) {
                    adProcessor = new com.zj.zjsdkplug.internal.channel24reward.Channel24RewardAdapter(context, item, this.adConfig);
                }
                break;
            }
            case 26: {
                if (rewardType == 1) {
                    adProcessor = new com.zj.zjsdkplug.internal.channel26rewardsplash.Channel26RewardSplashAdapter(context, item, this.adConfig);
                } else if (rewardType == 0) {
                    adProcessor = new com.zj.zjsdkplug.internal.channel26reward.Channel26RewardAdapter(context, item, this.adConfig);
                }
                break;
            }
            case 27: {
                if (rewardType == 1) {
                    adProcessor = new com.zj.zjsdkplug.internal.channel27rewardtype1.Channel27RewardType1Adapter(context, item, this.adConfig);
                } else if (rewardType == 0) {
                    adProcessor = new com.zj.zjsdkplug.internal.channel27reward.Channel27RewardAdapter(context, item, this.adConfig);
                }
                break;
            }
            case 28: {
                if (rewardType == 1) {
                    adProcessor = new com.zj.zjsdkplug.internal.channel28rewardsplash.Channel28RewardSplashAdapter(this.activity, context, item, this.adConfig);
                } else if (rewardType == 0) {
                    adProcessor = new com.zj.zjsdkplug.internal.channel28reward.Channel28RewardAdapter(context, item, this.adConfig);
                }
                break;
            }
            case 29: {
                if (rewardType == 1) {
                    adProcessor = new com.zj.zjsdkplug.internal.channel29rewardtype1.Channel29RewardType1Adapter(context, item, this.adConfig);
                } else if (rewardType == 0) {
                    adProcessor = new com.zj.zjsdkplug.internal.channel29reward.Channel29RewardAdapter(context, item, this.adConfig);
                }
                break;
            }
            case 30: {
                if (rewardType == 0) {
                    adProcessor = new com.zj.zjsdkplug.internal.channel30reward.Channel30RewardAdapter(context, item, this.adConfig);
                }
                break;
            }
            default:
                break;
        }
        return adProcessor;
    }

}
