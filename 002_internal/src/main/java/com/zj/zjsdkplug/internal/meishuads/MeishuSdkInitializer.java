package com.zj.zjsdkplug.internal.meishuads;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.meishu.sdk.core.MSAdConfig;

/**
 * Initializes the Meishu SDK from an AdConfig. Every failure is logged and swallowed.
 */
public class MeishuSdkInitializer extends com.zj.zjsdkplug.internal.adapter.BaseAdapter {
    public static final String INIT_TAG = "init-30";

    @Override
    public void initWithConfig(@Nullable com.zj.zjsdkplug.internal.model.AdConfig config) {
        if (config != null) {
            updateConfig(config, false);
        }
    }

    @Override
    public void updateConfig(@NonNull com.zj.zjsdkplug.internal.model.AdConfig config, boolean force) {
        try {
            if (config.initType == 0 || force) {
                // The WeChat app id comes from the cached default config, not this one. It is ""
                // when no default exists.
                com.zj.zjsdkplug.internal.model.AdConfig wxConfig = com.zj.zjsdkplug.internal.channel.ChannelConfig.ChannelConfigEntry.AdConfigCache.getDefaultConfig();
                com.zj.zjsdkplug.internal.device.DeviceInfoManager.PrivacyConfig privacy = com.zj.zjsdkplug.internal.device.DeviceInfoManager.getInstance().getPrivacy();
                // secure is 1 when the app context is secure and 2 otherwise.
                MSAdConfig.Builder baseBuilder = new MSAdConfig.Builder().appId(config.appId).enableOaid(privacy.canUseOaid()).secure(com.zj.zjsdkplug.internal.app.AppConfig.AppConfigHolder.AppContext.isSecure() ? 1 : 2).userAge(com.zj.zjsdkplug.internal.policy.AppPolicy.AppPolicyHolder.instance.getUserAge()).showLogo(true).enableBootId(privacy.canUseBootId());
                com.zj.zjsdkplug.internal.policy.AppPolicy policy = com.zj.zjsdkplug.internal.policy.AppPolicy.AppPolicyHolder.instance;
                MSAdConfig.Builder builder = baseBuilder.enableSdkPersonalRecommend(policy.isPersonalRecommend()).enableInstallBroadcast(!config.disableInstallBroadcast).setUseMediation(config.useMediation).enableDebug(com.zj.zjsdkplug.internal.app.AppConfig.AppConfigHolder.AppContext.isDebug()).setWxAppid(wxConfig != null ? wxConfig.wxAppId : "").downloadConfirm(0);
                // Optional builder settings applied by reflection; the first failure skips the rest
                try {
                    // getDeclaredMethod looks only at the builder's exact runtime class, so
                    // inherited methods count as missing.
                    builder.getClass().getDeclaredMethod("showFeedAdLogo", Boolean.TYPE).invoke(builder, Boolean.TRUE);
                    builder.getClass().getDeclaredMethod("splashClickText", String.class).invoke(builder, "点击跳转到第三方应用或落地页");
                    builder.getClass().getDeclaredMethod("splashClickPause", Boolean.TYPE).invoke(builder, Boolean.FALSE);
                    // invoke unboxes the Integer 5000 and widens it to fit the long parameter.
                    builder.getClass().getDeclaredMethod("setSplashShowTime", Long.TYPE).invoke(builder, 5000);
                    builder.getClass().getDeclaredMethod("setSplashClickToClose", Boolean.TYPE).invoke(builder, Boolean.TRUE);
                } catch (Throwable ignored) {
                }
                // Sensors stay enabled only when both the channel flag and privacy allow them.
                if (!config.sensorEnabled || !privacy.canUseSensor()) {
                    builder.disableSensorType(1).disableSensorType(9).disableSensorType(4);
                }
                // Every answer is read from DeviceInfoManager at call time, not captured at init.
                builder.customController(new MSAdConfig.CustomController() {
                    public String getAndroidId() {
                        return com.zj.zjsdkplug.internal.device.DeviceInfoManager.getInstance().getPrivacy().getAndroidId();
                    }

                    public boolean canUseMacAddress() {
                        return com.zj.zjsdkplug.internal.device.DeviceInfoManager.getInstance().getPrivacy().canUseMacAddress();
                    }

                    public String getMacAddress() {
                        return com.zj.zjsdkplug.internal.device.DeviceInfoManager.getInstance().getPrivacy().getMacAddress();
                    }

                    public boolean canUseNetworkState() {
                        return com.zj.zjsdkplug.internal.device.DeviceInfoManager.getInstance().getPrivacy().canUseNetworkState();
                    }

                    public boolean canUseStoragePermission() {
                        return com.zj.zjsdkplug.internal.device.DeviceInfoManager.getInstance().getPrivacy().canUseStorage();
                    }

                    public boolean canReadInstalledPackages() {
                        return com.zj.zjsdkplug.internal.device.DeviceInfoManager.getInstance().getPrivacy().canReadInstalledPackages();
                    }

                    public String getOaid() {
                        return com.zj.zjsdkplug.internal.device.DeviceInfoManager.getInstance().getPrivacy().getOaid();
                    }

                    public String getDevImei() {
                        return com.zj.zjsdkplug.internal.device.DeviceInfoManager.getInstance().getPrivacy().getImei();
                    }

                    public boolean isCanUsePhoneState() {
                        return com.zj.zjsdkplug.internal.device.DeviceInfoManager.getInstance().getPrivacy().canUsePhoneState();
                    }

                    public boolean isCanUseAndroidId() {
                        return com.zj.zjsdkplug.internal.device.DeviceInfoManager.getInstance().getPrivacy().canUseAndroidId();
                    }

                    public boolean isCsjUsePhoneState() {
                        return com.zj.zjsdkplug.internal.device.DeviceInfoManager.getInstance().getPrivacy().canUsePhoneState();
                    }

                    public boolean isCanUseWifiState() {
                        // Wi-Fi state needs network state, MAC address and Wi-Fi state all
                        // allowed.
                        return com.zj.zjsdkplug.internal.device.DeviceInfoManager.getInstance().getPrivacy().canUseNetworkState() && com.zj.zjsdkplug.internal.device.DeviceInfoManager.getInstance().getPrivacy().canUseMacAddress() && com.zj.zjsdkplug.internal.device.DeviceInfoManager.getInstance().getPrivacy().canUseWifiState();
                    }

                    public boolean isCanUsePermissionRecordAudio() {
                        return com.zj.zjsdkplug.internal.device.DeviceInfoManager.getInstance().getPrivacy().canUseRecordAudio();
                    }

                    public com.bytedance.sdk.openadsdk.LocationProvider getTTLocation() {
                        // Each getter fetches the location separately, so latitude and longitude
                        // come from two reads.
                        return new com.bytedance.sdk.openadsdk.LocationProvider() {
                            public double getLatitude() {
                                return com.zj.zjsdkplug.internal.device.DeviceInfoManager.getInstance().getPrivacy().getLocation().latitude;
                            }

                            public double getLongitude() {
                                return com.zj.zjsdkplug.internal.device.DeviceInfoManager.getInstance().getPrivacy().getLocation().longitude;
                            }
                        };
                    }

                    public android.location.Location getLocation() {
                        com.zj.zjsdkplug.internal.device.DeviceInfoManager.GeoPoint point = com.zj.zjsdkplug.internal.device.DeviceInfoManager.getInstance().getPrivacy().getLocation();
                        android.location.Location location = new android.location.Location("");
                        location.setLatitude(point.latitude);
                        location.setLongitude(point.longitude);
                        return location;
                    }

                    public boolean isCanUseImsi() {
                        // IMSI access follows the phone-state permission.
                        return com.zj.zjsdkplug.internal.device.DeviceInfoManager.getInstance().getPrivacy().canUsePhoneState();
                    }

                    public boolean isCanUseLocation() {
                        return com.zj.zjsdkplug.internal.device.DeviceInfoManager.getInstance().getPrivacy().canReadLocation();
                    }
                });
                com.meishu.sdk.core.AdSdk.init(com.zj.zjsdkplug.internal.app.AppConfig.AppConfigHolder.AppContext.getContext(), builder.build());
            }
        } catch (Throwable e) {
            com.zj.zjsdkplug.internal.util.Logger.error(INIT_TAG, "init error", e);
        }
    }

    @Override
    public void reloadConfig(boolean force) {
        // Reloads the config with id 29. Without force, initType still decides whether init runs.
        com.zj.zjsdkplug.internal.model.AdConfig config = com.zj.zjsdkplug.internal.channel.ChannelConfig.ChannelConfigEntry.AdConfigCache.getConfigs().findById(29);
        if (config != null) {
            updateConfig(config, force);
        }
    }
}
