/*
 * Initializes the Meishu ad SDK with the app id, privacy switches, policy settings and a custom
 * controller that answers device-data questions from DeviceInfoManager's privacy settings.
 * initWithConfig and reloadConfig both pass through updateConfig, which calls AdSdk.init only when
 * initType is 0 or force is set; initWithConfig never forces. Any failure during setup is caught
 * and logged under INIT_TAG.
 */
package com.zj.zjsdkplug.internal.meishuads;

import android.location.Location;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bytedance.sdk.openadsdk.LocationProvider;
import com.meishu.sdk.core.AdSdk;
import com.meishu.sdk.core.MSAdConfig;
import com.zj.zjsdkplug.internal.adapter.BaseAdapter;
import com.zj.zjsdkplug.internal.app.AppConfig;
import com.zj.zjsdkplug.internal.channel.ChannelConfig;
import com.zj.zjsdkplug.internal.device.DeviceInfoManager;
import com.zj.zjsdkplug.internal.model.AdConfig;
import com.zj.zjsdkplug.internal.policy.AppPolicy;
import com.zj.zjsdkplug.internal.util.Logger;

public class MeishuSdkInitializer extends BaseAdapter {
    /**
     * Prefix for this SDK's initialization error log.
     */
    public static final String INIT_TAG = "init-30";

    @Override
    public void initWithConfig(@Nullable AdConfig config) {
        if (config != null) {
            // Passing force as false means a config whose initType is not 0 is not initialized on
            // this path.
            updateConfig(config, false);
        }
    }

    @Override
    public void updateConfig(@NonNull AdConfig config, boolean force) {
        try {
            if (config.initType == 0 || force) {
                // The wxAppId comes from the cached default config, not from this config, and
                // falls back to an empty string when no default config exists.
                AdConfig wxConfig = ChannelConfig.ChannelConfigEntry.AdConfigCache.getDefaultConfig();
                DeviceInfoManager.PrivacyConfig privacy = DeviceInfoManager.getInstance().getPrivacy();
                // secure is passed as 1 when the app context reports secure and 2 otherwise. The
                // OAID and boot-id flags are captured once here, unlike the controller below,
                // which reads the privacy settings on every call.
                MSAdConfig.Builder baseBuilder = new MSAdConfig.Builder().appId(config.appId).enableOaid(privacy.canUseOaid()).secure(AppConfig.AppConfigHolder.AppContext.isSecure() ? 1 : 2).userAge(AppPolicy.AppPolicyHolder.instance.getUserAge()).showLogo(true).enableBootId(privacy.canUseBootId());
                AppPolicy policy = AppPolicy.AppPolicyHolder.instance;
                // downloadConfirm is fixed at 0, and the install broadcast stays enabled unless
                // the config disables it.
                MSAdConfig.Builder builder = baseBuilder.enableSdkPersonalRecommend(policy.isPersonalRecommend()).enableInstallBroadcast(!config.disableInstallBroadcast).setUseMediation(config.useMediation).enableDebug(AppConfig.AppConfigHolder.AppContext.isDebug()).setWxAppid(wxConfig != null ? wxConfig.wxAppId : "").downloadConfirm(0);
                // Optional builder settings applied by reflection; the first failure skips the rest
                try {
                    // getDeclaredMethod finds only methods declared on the builder's runtime class
                    // itself, not inherited ones.
                    builder.getClass().getDeclaredMethod("showFeedAdLogo", Boolean.TYPE).invoke(builder, Boolean.TRUE);
                    builder.getClass().getDeclaredMethod("splashClickText", String.class).invoke(builder, "点击跳转到第三方应用或落地页");
                    builder.getClass().getDeclaredMethod("splashClickPause", Boolean.TYPE).invoke(builder, Boolean.FALSE);
                    // 5000 is passed as the splash show time.
                    builder.getClass().getDeclaredMethod("setSplashShowTime", Long.TYPE).invoke(builder, 5000);
                    builder.getClass().getDeclaredMethod("setSplashClickToClose", Boolean.TYPE).invoke(builder, Boolean.TRUE);
                } catch (Throwable ignored) {
                }
                // Sensors are turned off when either the config or the privacy settings forbid
                // them, and all three types are disabled together.
                if (!config.sensorEnabled || !privacy.canUseSensor()) {
                    builder.disableSensorType(1).disableSensorType(9).disableSensorType(4);
                }
                // Each controller method reads DeviceInfoManager at call time, so privacy changes
                // made after init are reflected.
                builder.customController(new MSAdConfig.CustomController() {
                    public String getAndroidId() {
                        return DeviceInfoManager.getInstance().getPrivacy().getAndroidId();
                    }

                    public boolean canUseMacAddress() {
                        return DeviceInfoManager.getInstance().getPrivacy().canUseMacAddress();
                    }

                    public String getMacAddress() {
                        return DeviceInfoManager.getInstance().getPrivacy().getMacAddress();
                    }

                    public boolean canUseNetworkState() {
                        return DeviceInfoManager.getInstance().getPrivacy().canUseNetworkState();
                    }

                    public boolean canUseStoragePermission() {
                        return DeviceInfoManager.getInstance().getPrivacy().canUseStorage();
                    }

                    public boolean canReadInstalledPackages() {
                        return DeviceInfoManager.getInstance().getPrivacy().canReadInstalledPackages();
                    }

                    public String getOaid() {
                        return DeviceInfoManager.getInstance().getPrivacy().getOaid();
                    }

                    public String getDevImei() {
                        return DeviceInfoManager.getInstance().getPrivacy().getImei();
                    }

                    public boolean isCanUsePhoneState() {
                        return DeviceInfoManager.getInstance().getPrivacy().canUsePhoneState();
                    }

                    public boolean isCanUseAndroidId() {
                        return DeviceInfoManager.getInstance().getPrivacy().canUseAndroidId();
                    }

                    // Gives the same answer as isCanUsePhoneState.
                    public boolean isCsjUsePhoneState() {
                        return DeviceInfoManager.getInstance().getPrivacy().canUsePhoneState();
                    }

                    // Wi-Fi state is allowed only when the network-state, MAC-address and Wi-Fi
                    // permissions are all granted.
                    public boolean isCanUseWifiState() {
                        return DeviceInfoManager.getInstance().getPrivacy().canUseNetworkState() && DeviceInfoManager.getInstance().getPrivacy().canUseMacAddress() && DeviceInfoManager.getInstance().getPrivacy().canUseWifiState();
                    }

                    public boolean isCanUsePermissionRecordAudio() {
                        return DeviceInfoManager.getInstance().getPrivacy().canUseRecordAudio();
                    }

                    // The provider reads the location anew on each getter call, so latitude and
                    // longitude can come from separate reads.
                    public LocationProvider getTTLocation() {
                        return new LocationProvider() {
                            public double getLatitude() {
                                return DeviceInfoManager.getInstance().getPrivacy().getLocation().latitude;
                            }

                            public double getLongitude() {
                                return DeviceInfoManager.getInstance().getPrivacy().getLocation().longitude;
                            }
                        };
                    }

                    public Location getLocation() {
                        DeviceInfoManager.GeoPoint point = DeviceInfoManager.getInstance().getPrivacy().getLocation();
                        // The provider name is empty; only latitude and longitude are filled in.
                        Location location = new Location("");
                        location.setLatitude(point.latitude);
                        location.setLongitude(point.longitude);
                        return location;
                    }

                    // IMSI access follows the phone-state setting.
                    public boolean isCanUseImsi() {
                        return DeviceInfoManager.getInstance().getPrivacy().canUsePhoneState();
                    }

                    public boolean isCanUseLocation() {
                        return DeviceInfoManager.getInstance().getPrivacy().canReadLocation();
                    }
                });
                // Reached only after every builder step succeeded; a throw skips init and is
                // logged below.
                AdSdk.init(AppConfig.AppConfigHolder.AppContext.getContext(), builder.build());
            }
        } catch (Throwable e) {
            Logger.error(INIT_TAG, "init error", e);
        }
    }

    @Override
    public void reloadConfig(boolean force) {
        // Looks up the cached config with id 29; if it is absent, nothing is reloaded.
        AdConfig config = ChannelConfig.ChannelConfigEntry.AdConfigCache.getConfigs().findById(29);
        if (config != null) {
            updateConfig(config, force);
        }
    }
}
