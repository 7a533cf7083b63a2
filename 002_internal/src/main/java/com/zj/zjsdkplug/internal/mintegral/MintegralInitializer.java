/*
 * Initializes the Mintegral (MBridge) SDK from an AdConfig, first passing privacy settings taken
 * from AppPolicy and DeviceInfoManager. initialize runs only when initStatus is 0 or select is
 * true. It sets debug mode, consent, COPPA and ID permissions, builds the configuration map from
 * appId and appKey, starts init, and then applies do-not-track. Each privacy step has its own try,
 * so one failure does not skip the others. Any other failure, including a null SDK instance, is
 * logged under INIT_TAG.
 */
package com.zj.zjsdkplug.internal.mintegral;

import android.app.Application;
import android.support.annotation.NonNull;

import com.mbridge.msdk.MBridgeConstans;
import com.mbridge.msdk.MBridgeSDK;
import com.mbridge.msdk.out.MBridgeSDKFactory;
import com.mbridge.msdk.out.SDKInitStatusListener;
import com.zj.zjsdkplug.internal.app.AppContext;
import com.zj.zjsdkplug.internal.base.BaseAdapter;
import com.zj.zjsdkplug.internal.device.DeviceInfoManager;
import com.zj.zjsdkplug.internal.platform.AdConfig;
import com.zj.zjsdkplug.internal.privacy.AppPolicy;
import com.zj.zjsdkplug.internal.util.Logger;

import java.util.Map;

public class MintegralInitializer extends BaseAdapter {
    public static final String INIT_TAG = "init-5";

    @Override
    public void initialize(@NonNull AdConfig adConfig, boolean select) {
        // Skips initialization when initStatus is non-zero, unless select forces it.
        if (adConfig.initStatus == 0 || select) {
            try {
                AppContext appContext = AppContext.Holder.INSTANCE;
                MBridgeConstans.DEBUG = appContext.isDebug();
                MBridgeSDK mBridgeSDK = MBridgeSDKFactory.getMBridgeSDK();
                if (mBridgeSDK != null) {
                    // The application context is cast to Application; if the cast fails, the outer
                    // catch logs it and init does not run.
                    final Application application = (Application) appContext.getContext().getApplicationContext();
                    try {
                        final AppPolicy policy = AppPolicy.Holder.INSTANCE;
                        // A GDPR consent of 0 sets status 0, and any other value, for example 2,
                        // sets status 1.
                        if (policy.getGdprConsent() == 0) {
                            mBridgeSDK.setConsentStatus(application, 0);
                        } else {
                            mBridgeSDK.setConsentStatus(application, 1);
                        }
                    } catch (Throwable throwable) {
                    }
                    try {
                        // COPPA is flagged only when the policy status is exactly 1.
                        mBridgeSDK.setCoppaStatus(application, AppPolicy.Holder.INSTANCE.getCoppaStatus() == 1);
                    } catch (Throwable ignore) {
                    }
                    // 仅当所有设备标识权限都允许时才允许获取ID
                    try {
                        final DeviceInfoManager.DeviceInfo deviceInfo = DeviceInfoManager.getInstance().getDeviceInfo();
                        mBridgeSDK.setAllowAcquireIds(deviceInfo.canUseDeviceId()
                                && deviceInfo.canUseSerialId()
                                && deviceInfo.canUseAndroidId()
                                && deviceInfo.canUseOaid());
                        // Each permission becomes 1 or 0 for its key, while authority_other is
                        // always set to 1.
                        mBridgeSDK.setUserPrivateInfoType(application, "authority_general_data", deviceInfo.canUseGeneralData() ? 1 : 0);
                        mBridgeSDK.setUserPrivateInfoType(application, "authority_device_id", deviceInfo.canUseDeviceId() ? 1 : 0);
                        mBridgeSDK.setUserPrivateInfoType(application, "authority_serial_id", deviceInfo.canUseSerialId() ? 1 : 0);
                        mBridgeSDK.setUserPrivateInfoType(application, "authority_other", 1);
                    } catch (Throwable ignore) {
                    }
                    final Map<String, String> sdkMap = mBridgeSDK.getMBConfigurationMap(adConfig.appId, adConfig.appKey);
                    // The listener ignores both outcomes, so initialize returns without knowing
                    // whether init succeeded.
                    mBridgeSDK.init(sdkMap, application, new SDKInitStatusListener() {
                        @Override
                        public void onInitSuccess() {
                        }

                        @Override
                        public void onInitFail(String message) {
                        }
                    });
                    final AppPolicy policy = AppPolicy.Holder.INSTANCE;
                    // Tracking is allowed only when the policy permits it and the CCPA status is
                    // not 1; for example, allowed tracking with CCPA 1 passes false.
                    setDoNotTrack(policy.isTrackingAllowed() && policy.getCcpaStatus() != 1);
                } else {
                    // Throwing sends the null SDK case to the same log path as other init errors.
                    throw new NullPointerException("call method 'getMBridgeSDK' return null object");
                }
            } catch (Throwable throwable) {
                Logger.error(INIT_TAG, "init error", throwable);
            }
        }
    }

    @Override
    public void setDoNotTrack(boolean allowTracking) {
        try {
            MBridgeSDK mBridgeSDK = MBridgeSDKFactory.getMBridgeSDK();
            // The flag is inverted for the SDK: allowTracking false sets do-not-track to true. Any
            // failure, including a null SDK, is ignored.
            mBridgeSDK.setDoNotTrackStatus(AppContext.Holder.INSTANCE.getContext(), !allowTracking);
        } catch (Throwable ignore) {
        }
    }
}
