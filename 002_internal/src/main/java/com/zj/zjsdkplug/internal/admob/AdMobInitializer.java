/*
 * Initializes the Google Mobile Ads SDK when the ad config status is 0 or a forced init is
 * requested, then passes the app's privacy choices to it. MobileAds starts asynchronously, and its
 * completion callback only logs the adapter status map. Next, cookie-consent and
 * restricted-data-processing flags derived from the consent state are written to the default
 * SharedPreferences, and the publisher first-party ID is switched on or off from the
 * personalization and data-sharing settings. Each of these three steps catches its own Throwable,
 * so a failure in one does not skip the next. Finally the global request configuration is rebuilt
 * with child-directed and under-age-of-consent tags.
 */
package com.zj.zjsdkplug.internal.admob;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.util.Log;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.zj.zjsdkplug.internal.app.AppConfig;
import com.zj.zjsdkplug.internal.adapter.BaseAdapter;
import com.zj.zjsdkplug.internal.policy.AppPolicy;
import com.zj.zjsdkplug.internal.config.AdConfig;
import com.zj.zjsdkplug.internal.util.Logger;

public class AdMobInitializer extends BaseAdapter {

    public static final String TAG = "init-14";

    /**
     * 初始化 sdk.
     *
     * @param config       AdConfig
     * @param isForceInit  true 时强制初始化
     */
    @Override
    public void init(@NonNull AdConfig config, boolean isForceInit) {
        // Status 0 or a forced init runs the whole setup; any other status with isForceInit false
        // does nothing at all.
        if (config.status == 0 || isForceInit) {

            try {
                MobileAds.initialize(
                        AppConfig.Holder.INSTANCE.getContext(),
                        new OnInitializationCompleteListener() {
                            @Override
                            public void onInitializationComplete(InitializationStatus initializationStatus) {
                                // initialize success
                                Log.v("ZjSdk", Logger.format(TAG, "onInitializationComplete: " + (initializationStatus != null ? initializationStatus.getAdapterStatusMap() : null)));
                            }
                        }
                );
            } catch (Throwable e) {
                // initialize failed
                Logger.error(TAG, "initialize error", e);
            }


            // 写入 gad_has_consent_for_cookies 与 gad_rdp
            try {
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(AppConfig.Holder.INSTANCE.getContext());
                // Any consent state other than 0 counts as consent.
                boolean consent = AppPolicy.Holder.INSTANCE.getConsentState() != 0;
                // The two keys are always opposites: consent writes 1 and 0, no consent writes 0
                // and 1. apply() commits asynchronously.
                preferences.edit()
                        .putInt("gad_has_consent_for_cookies", consent ? 1 : 0)
                        .putInt("gad_rdp", consent ? 0 : 1)
                        .apply();
            } catch (Throwable e) {
                Logger.error(TAG, "gad_has_consent_for_cookies error", e);
            }

            // 启用相同应用密钥
            try {
                AppPolicy appPolicy = AppPolicy.Holder.INSTANCE;
                // Enabled only when personalization is on and the data-sharing flag is not 1;
                // personalization on with flag 1 disables it.
                MobileAds.putPublisherFirstPartyIdEnabled(appPolicy.isPersonalizedEnabled() && appPolicy.getDataSharingFlag() != 1);
            } catch (Throwable e) {
                Logger.error(TAG, "enableSameAppKey error", e);
            }

            // Starts from the current global configuration, so settings not touched below are
            // kept.
            RequestConfiguration.Builder builder = MobileAds.getRequestConfiguration().toBuilder();

            AppPolicy appPolicy = AppPolicy.Holder.INSTANCE;

            // setTagForChildDirectedTreatment
            int ct = appPolicy.getChildDirected();
            // -1 means unset and maps to UNSPECIFIED; 1 maps to TRUE, and any other value such as
            // 0 or 2 maps to FALSE.
            if (ct != -1) {
                builder.setTagForChildDirectedTreatment(ct == 1 ? RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE : RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_FALSE);
            } else {
                builder.setTagForChildDirectedTreatment(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_UNSPECIFIED);
            }

            // setTagForUnderAgeOfConsent
            int age = appPolicy.getAge();
            // Ages of 0 or below count as unknown. For example, 17 tags under-age TRUE and 18 tags
            // it FALSE.
            if (age > 0) {
                builder.setTagForUnderAgeOfConsent(age >= 18 ? RequestConfiguration.TAG_FOR_UNDER_AGE_OF_CONSENT_FALSE : RequestConfiguration.TAG_FOR_UNDER_AGE_OF_CONSENT_TRUE);
            } else {
                builder.setTagForUnderAgeOfConsent(RequestConfiguration.TAG_FOR_UNDER_AGE_OF_CONSENT_UNSPECIFIED);
            }
            // Replaces the global configuration, so the tags apply to ad requests made after this
            // call.
            MobileAds.setRequestConfiguration(builder.build());
        }
    }

}
