/*
 * Loads a splash ad sized to the screen for one slot. The constructor fills an AdConfig with the
 * given width and height, caching off, mode 1 and the app id as slot id. createAdProcessor passes
 * that one config to each adapter it creates, picking the adapter from the item's type and its
 * "splash_type" parameter. Several of those adapters are the reward-splash classes the rewarded
 * request also builds, here selected by splash_type instead of reward_type. The loaded ad reaches
 * the listener through handleResults and errors through notifyError; onRelease clears the listener
 * so later callbacks are dropped.
 */
package com.zj.zjsdkplug.internal.adloader;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.zj.zjsdk.api.v2.splash.ZJSplashAd;
import com.zj.zjsdk.api.v2.splash.ZJSplashAdLoadListener;
import com.zj.zjsdkplug.internal.app.config.holder.AppContext;
import com.zj.zjsdkplug.internal.config.AdConfig;
import com.zj.zjsdkplug.internal.model.AdItem;
import com.zj.zjsdkplug.internal.processor.AdProcessor;
import com.zj.zjsdkplug.internal.request.AdResult;
import com.zj.zjsdkplug.internal.request.BaseAdRequest;
import com.zj.zjsdkplug.internal.request.RequestContext;
import com.zj.zjsdkplug.internal.h5.SdkVersionChecker;

import java.util.List;

public class SplashAdRequest extends BaseAdRequest {

    /**
     * Shared by this request and every adapter from createAdProcessor; in this class its values
     * are set only in the constructor.
     */
    @NonNull
    public final AdConfig adConfig;
    public ZJSplashAdLoadListener listener;

    public SplashAdRequest(final Activity activity, final String slot, final int screenWidth,
                           final int screenHeight, final ZJSplashAdLoadListener listener) {
        // No code id goes to the base class; the adapters' slot id comes from
        // AppContext.getAppId() below instead.
        super(slot, 0, null, activity);
        this.adConfig = new AdConfig(1);
        this.adConfig.width = screenWidth;
        this.adConfig.height = screenHeight;
        // Caching is off for every splash request here, unlike the rewarded request where the
        // caller decides.
        this.adConfig.cacheEnabled = false;
        this.adConfig.mode = 1;
        this.adConfig.slotId = AppContext.getAppId();
        this.listener = listener;
    }

    @Override
    public void handleResults(@NonNull List<AdResult> results) {
        if (this.listener != null) {
            // Only the first result is read, so the list must hold at least one entry; anything
            // but a ZJSplashAd, including null, produces error 992010.
            AdResult result = results.get(0);
            if (result != null && result.adObject instanceof ZJSplashAd) {
                this.listener.onAdLoaded((ZJSplashAd) result.adObject);
            } else {
                this.listener.onError(992010, "回调类型异常");
            }
        }
    }

    @Override
    public void onRelease() {
        super.onRelease();
        // With the listener null, results or errors routed through this class after release are no
        // longer delivered.
        this.listener = null;
    }

    @Override
    public void notifyError(int code, @NonNull String msg) {
        if (this.listener != null) {
            this.listener.onError(code, msg);
        }
    }

    @Override
    public AdProcessor createAdProcessor(final AdItem item, final RequestContext context) {
        AdProcessor adProcessor = null;
        // validateItem runs first; splash_type defaults to 0 when the parameter is absent.
        validateItem(item);
        int splashType = item.params.getInt("splash_type", 0);
        // Unlisted types, or a splash_type without a branch for the type (for example 1 for type
        // 5, or 3 for any type but 2), leave adProcessor null and null is returned.
        switch (item.type) {
            case 1: {
                if (splashType == 2) {
                    // splash_type 2 on this channel uses the reward-splash adapter, built here
                    // with the activity, whereas the rewarded request uses its three-argument
                    // constructor.
                    adProcessor = new com.zj.zjsdkplug.internal.channel1rewardsplash.Channel1RewardSplashAdapter(this.activity, context, item, this.adConfig);
                } else if (splashType == 1) {
                    adProcessor = new com.zj.zjsdkplug.internal.channel1splashtype1.Channel1SplashType1Adapter(this.activity, context, item, this.adConfig);
                } else if (splashType == 0) {
                    adProcessor = new com.zj.zjsdkplug.internal.channel1splash.Channel1SplashAdapter(context, item, this.adConfig);
                }
                break;
            }
            case 2: {
                if (splashType == 3) {
                    adProcessor = new com.zj.zjsdkplug.internal.channel2splashtype3.Channel2SplashType3Adapter(this.activity, context, item, this.adConfig);
                } else if (splashType == 2) {
                    // The reward-splash adapter always gets 2 here, matching the splash_type that
                    // selected it.
                    adProcessor = new com.zj.zjsdkplug.internal.channel2rewardsplash.Channel2RewardSplashAdapter(this.activity, context, item, this.adConfig, 2);
                } else if (splashType == 1 || splashType == 0) {
                    adProcessor = new com.zj.zjsdkplug.internal.channel2splash.Channel2SplashAdapter(this.activity, context, item, splashType, this.adConfig);
                }
                break;
            }
            case 3: {
                if (splashType == 2) {
                    adProcessor = new com.zj.zjsdkplug.internal.channel3splashtype2.Channel3SplashType2Adapter(this.activity, context, item, this.adConfig);
                } else if (splashType == 1) {
                    // Here splash_type 1, not 2, selects the reward-splash adapter; the
                    // number-to-adapter mapping differs per channel, so each case has to be read
                    // on its own.
                    adProcessor = new com.zj.zjsdkplug.internal.channel3rewardsplash.Channel3RewardSplashAdapter(this.activity, context, item, this.adConfig);
                } else if (splashType == 0) {
                    adProcessor = new com.zj.zjsdkplug.internal.channel3splash.Channel3SplashAdapter(this.activity, context, item, this.adConfig);
                }
                break;
            }
            case 4: {
                if (splashType == 2) {
                    adProcessor = new com.zj.zjsdkplug.internal.channel4splashtype2.Channel4SplashType2Adapter(this.activity, context, item, this.adConfig);
                } else if (splashType == 1) {
                    adProcessor = new com.zj.zjsdkplug.internal.channel4rewardsplash.Channel4RewardSplashAdapter(context, item, this.adConfig);
                } else if (splashType == 0) {
                    adProcessor = new com.zj.zjsdkplug.internal.channel4splash.Channel4SplashAdapter(context, item, this.adConfig);
                }
                break;
            }
            case 5: {
                if (splashType == 0) {
                    adProcessor = new com.zj.zjsdkplug.internal.channel5splash.Channel5SplashAdapter(this.activity, context, item, this.adConfig);
                }
                break;
            }
            case 6: {
                if (splashType == 2) {
                    adProcessor = new com.zj.zjsdkplug.internal.channel6splashtype2.Channel6SplashType2Adapter(this.activity, context, item, this.adConfig);
                } else if (splashType == 1) {
                    adProcessor = new com.zj.zjsdkplug.internal.channel6rewardsplash.Channel6RewardSplashAdapter(context, item, this.adConfig);
                } else if (splashType == 0) {
                    adProcessor = new com.zj.zjsdkplug.internal.channel6splash.Channel6SplashAdapter(context, item, this.adConfig);
                }
                break;
            }
            case 10: {
                if (splashType == 2) {
                    adProcessor = new com.zj.zjsdkplug.internal.channel10splashtype2.Channel10SplashType2Adapter(this.activity, context, item, this.adConfig);
                } else if (splashType == 1) {
                    adProcessor = new com.zj.zjsdkplug.internal.channel10rewardsplash.Channel10RewardSplashAdapter(context, item, this.adConfig);
                } else if (splashType == 0) {
                    adProcessor = new com.zj.zjsdkplug.internal.channel10splash.Channel10SplashAdapter(context, item, this.adConfig);
                }
                break;
            }
            case 14: {
                if (splashType == 0) {
                    adProcessor = new com.zj.zjsdkplug.internal.channel14splash.Channel14SplashAdapter(this.activity, context, item, this.adConfig);
                }
                break;
            }
            case 15: {
                if (splashType == 0) {
                    adProcessor = new com.zj.zjsdkplug.internal.channel15splash.Channel15SplashAdapter(this.activity, context, item, this.adConfig);
                }
                break;
            }
            case 20: {
                if (splashType == 0) {
                    adProcessor = new com.zj.zjsdkplug.internal.channel20splash.Channel20SplashAdapter(this.activity, context, item, this.adConfig);
                }
                break;
            }
            case 21: {
                // this channel has two adapter sets, picked by the SDK version check
                if (splashType == 2) {
                    // Both the new and the old type-2 adapter take an extra true argument, as does
                    // the channel 24 type-1 adapter below.
                    adProcessor = SdkVersionChecker.getInstance().isNewVersion()
                            ? new com.zj.zjsdkplug.internal.channel21newsplashtype2.Channel21NewSplashType2Adapter(this.activity, context, item, this.adConfig, true)
                            : new com.zj.zjsdkplug.internal.channel21splashtype2.Channel21SplashType2Adapter(this.activity, context, item, this.adConfig, true);
                } else if (splashType == 1) {
                    adProcessor = SdkVersionChecker.getInstance().isNewVersion()
                            ? new com.zj.zjsdkplug.internal.channel21newrewardsplash.Channel21NewRewardSplashAdapter(this.activity, context, item, this.adConfig)
                            : new com.zj.zjsdkplug.internal.channel21rewardsplash.Channel21RewardSplashAdapter(this.activity, context, item, this.adConfig);
                } else if (splashType == 0) {
                    adProcessor = SdkVersionChecker.getInstance().isNewVersion()
                            ? new com.zj.zjsdkplug.internal.channel21newsplash.Channel21NewSplashAdapter(this.activity, context, item, this.adConfig)
                            : new com.zj.zjsdkplug.internal.channel21splash.Channel21SplashAdapter(this.activity, context, item, this.adConfig);
                }
                break;
            }
            case 22: {
                if (splashType == 0) {
                    adProcessor = new com.zj.zjsdkplug.internal.channel22splash.Channel22SplashAdapter(this.activity, context, item, this.adConfig);
                }
                break;
            }
            case 24: {
                if (splashType == 1) {
                    adProcessor = new com.zj.zjsdkplug.internal.channel24splashtype1.Channel24SplashType1Adapter(this.activity, context, item, this.adConfig, true);
                } else if (splashType == 0) {
                    adProcessor = new com.zj.zjsdkplug.internal.channel24splash.Channel24SplashAdapter(context, item, this.adConfig);
                }
                break;
            }
            case 26: {
                if (splashType == 2) {
                    adProcessor = new com.zj.zjsdkplug.internal.channel26splashtype2.Channel26SplashType2Adapter(this.activity, context, item, this.adConfig);
                } else if (splashType == 1) {
                    adProcessor = new com.zj.zjsdkplug.internal.channel26rewardsplash.Channel26RewardSplashAdapter(this.activity, context, item, this.adConfig);
                } else if (splashType == 0) {
                    adProcessor = new com.zj.zjsdkplug.internal.channel26splash.Channel26SplashAdapter(context, item, this.adConfig);
                }
                break;
            }
            case 27: {
                if (splashType == 0) {
                    adProcessor = new com.zj.zjsdkplug.internal.channel27splash.Channel27SplashAdapter(this.activity, context, item, this.adConfig);
                }
                break;
            }
            case 28: {
                if (splashType == 2) {
                    adProcessor = new com.zj.zjsdkplug.internal.channel28splashtype2.Channel28SplashType2Adapter(this.activity, context, item, this.adConfig);
                } else if (splashType == 1) {
                    adProcessor = new com.zj.zjsdkplug.internal.channel28rewardsplash.Channel28RewardSplashAdapter(this.activity, context, item, this.adConfig);
                } else if (splashType == 0) {
                    adProcessor = new com.zj.zjsdkplug.internal.channel28splash.Channel28SplashAdapter(context, item, this.adConfig);
                }
                break;
            }
            case 29: {
                if (splashType == 2) {
                    // splash_type 1 has no branch on this channel and yields null.
                    adProcessor = new com.zj.zjsdkplug.internal.channel29splashtype2.Channel29SplashType2Adapter(this.activity, context, item, this.adConfig);
                } else if (splashType == 0) {
                    adProcessor = new com.zj.zjsdkplug.internal.channel29splash.Channel29SplashAdapter(context, item, this.adConfig);
                }
                break;
            }
            case 30: {
                if (splashType == 0) {
                    adProcessor = new com.zj.zjsdkplug.internal.channel30splash.Channel30SplashAdapter(context, item, this.adConfig);
                }
                break;
            }
            default:
                break;
        }
        return adProcessor;
    }

}
