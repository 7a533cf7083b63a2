package com.zj.zjsdkplug.internal.dspads;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Initializes the Dsp SDK from an AdConfig. Every failure is logged and swallowed, so callers
 * never see an exception.
 */
public class DspSdkInitializer extends com.zj.zjsdkplug.internal.adapter.BaseAdapter {
    public static final String INIT_TAG = "init-10";

    /**
     * Reads each privacy answer from DeviceInfoManager when the SDK asks, so later privacy changes
     * apply without a new init.
     */
    public static final class DspPrivacyController extends com.ipd.dsp.DspCustomController {
        public final boolean sensorEnabled;
        public final List<Integer> packageIds = new ArrayList<>();

        public DspPrivacyController(boolean sensorEnabled, String packageIdList) {
            this.sensorEnabled = sensorEnabled;
            if (!com.zj.zjsdkplug.internal.util.StringUtils.isNotEmpty(packageIdList)) {
                return;
            }
            // Semicolon-separated ids; the list is only replaced if all of them parse
            try {
                ArrayList ids = new ArrayList();
                for (String id : packageIdList.split(";")) {
                    // An empty entry such as the middle of "3;;5" makes parseInt throw and leaves
                    // packageIds empty. Trailing empty entries are dropped by split, so "3;5;"
                    // parses.
                    ids.add(Integer.parseInt(id.trim()));
                }
                if (!ids.isEmpty()) {
                    packageIds.clear();
                    packageIds.addAll(ids);
                }
            } catch (Throwable ignored) {
            }
        }

        @Override
        public boolean canUseOAID() {
            return com.zj.zjsdkplug.internal.device.DeviceInfoManager.getInstance().getPrivacy().canUseOaid();
        }

        @Override
        public boolean canUseAndroidId() {
            return com.zj.zjsdkplug.internal.device.DeviceInfoManager.getInstance().getPrivacy().canUseAndroidId();
        }

        @Override
        public boolean canUseMacAddress() {
            return com.zj.zjsdkplug.internal.device.DeviceInfoManager.getInstance().getPrivacy().canUseMacAddress();
        }

        @Override
        public boolean canUseNetworkState() {
            return com.zj.zjsdkplug.internal.device.DeviceInfoManager.getInstance().getPrivacy().canUseNetworkState();
        }

        @Override
        public boolean canUsePhoneState() {
            return com.zj.zjsdkplug.internal.device.DeviceInfoManager.getInstance().getPrivacy().canUsePhoneState();
        }

        @Override
        public boolean canUseSimOperator() {
            return com.zj.zjsdkplug.internal.device.DeviceInfoManager.getInstance().getPrivacy().canUseSimOperator();
        }

        @Override
        public boolean canUseSensor() {
            // Sensors need both the global privacy switch and this channel's flag.
            return com.zj.zjsdkplug.internal.device.DeviceInfoManager.getInstance().getPrivacy().canUseSensor() && sensorEnabled;
        }

        @Override
        public boolean canUseBootId() {
            return com.zj.zjsdkplug.internal.device.DeviceInfoManager.getInstance().getPrivacy().canUseBootId();
        }

        @Override
        public boolean canReadInstalledPackages() {
            return com.zj.zjsdkplug.internal.device.DeviceInfoManager.getInstance().getPrivacy().canReadInstalledPackages();
        }

        @Override
        public List<Integer> availablePackageIds() {
            // Returns the field itself, not a copy. It is empty when no ids were given or parsing
            // failed.
            return packageIds;
        }

        @Override
        public boolean canReadLocation() {
            return com.zj.zjsdkplug.internal.device.DeviceInfoManager.getInstance().getPrivacy().canReadLocation();
        }

        @Override
        public String getImei() {
            return com.zj.zjsdkplug.internal.device.DeviceInfoManager.getInstance().getPrivacy().getImei();
        }

        @Override
        public String[] getImeis() {
            return com.zj.zjsdkplug.internal.device.DeviceInfoManager.getInstance().getPrivacy().getImeis();
        }

        @Override
        public String getAndroidId() {
            return com.zj.zjsdkplug.internal.device.DeviceInfoManager.getInstance().getPrivacy().getAndroidId();
        }

        @Override
        public String getMacAddress() {
            return com.zj.zjsdkplug.internal.device.DeviceInfoManager.getInstance().getPrivacy().getMacAddress();
        }

        @Override
        public String getOaid() {
            return com.zj.zjsdkplug.internal.device.DeviceInfoManager.getInstance().getPrivacy().getOaid();
        }

        @Override
        public String getSimOperatorCode() {
            return com.zj.zjsdkplug.internal.device.DeviceInfoManager.getInstance().getPrivacy().getSimOperatorCode();
        }

        @Override
        public android.util.Pair<Double, Double> getLocationPair() {
            com.zj.zjsdkplug.internal.device.DeviceInfoManager.GeoPoint point = com.zj.zjsdkplug.internal.device.DeviceInfoManager.getInstance().getPrivacy().getLocation();
            // The pair holds longitude first, latitude second.
            return new android.util.Pair<>(point.longitude, point.latitude);
        }

        @Override
        public android.location.Location getLocation() {
            com.zj.zjsdkplug.internal.device.DeviceInfoManager.GeoPoint point = com.zj.zjsdkplug.internal.device.DeviceInfoManager.getInstance().getPrivacy().getLocation();
            // Only latitude and longitude are set; the provider name is empty.
            android.location.Location location = new android.location.Location("");
            location.setLatitude(point.latitude);
            location.setLongitude(point.longitude);
            return location;
        }

        @Override
        public List<String> getInstalledPackages() {
            return com.zj.zjsdkplug.internal.device.DeviceInfoManager.getInstance().getPrivacy().getInstalledPackages();
        }
    }

    /**
     * Defaults: no WeChat open id, no hosts, sensors enabled, no package ids.
     */
    public static void initSdk(String appId) {
        initSdk(appId, "", null, true, null);
    }

    public static void initSdk(String appId, String wxOpenId, LinkedList<String> hosts, boolean sensorEnabled, String packageIds) {
        try {
            com.ipd.dsp.DspConfig.Builder builder = new com.ipd.dsp.DspConfig.Builder();
            com.ipd.dsp.DspConfig.Builder debugBuilder = builder.appId(appId).debug(com.zj.zjsdkplug.internal.app.AppConfig.AppConfigHolder.AppContext.isDebug());
            com.zj.zjsdkplug.internal.policy.AppPolicy policy = com.zj.zjsdkplug.internal.policy.AppPolicy.AppPolicyHolder.instance;
            debugBuilder.personalRecommend(policy.isPersonalRecommend()).programmaticRecommend(policy.isProgrammaticRecommend());
            if (com.zj.zjsdkplug.internal.util.StringUtils.isNotEmpty(wxOpenId)) {
                // A failure here skips only this option, so init still runs.
                try {
                    builder.wxOpenId(wxOpenId);
                } catch (Throwable ignored) {
                }
            }
            // Null or empty hosts leave the SDK's own host setting untouched.
            if (hosts != null && !hosts.isEmpty()) {
                try {
                    builder.hosts(hosts);
                } catch (Throwable ignored) {
                }
            }
            builder.customController(new DspPrivacyController(sensorEnabled, packageIds));
            // The callback only logs; the result is not reported back to the caller.
            builder.initCallback(new com.ipd.dsp.DspConfig.DspInitCallback() {
                public void onFail(int code, String message) {
                    String tag = INIT_TAG;
                    com.zj.zjsdkplug.internal.util.Logger.warn("ZjSdk", com.zj.zjsdkplug.internal.util.Logger.format(tag, "onFail: " + code + "-" + message));
                }

                public void onSuccess() {
                    com.zj.zjsdkplug.internal.util.Logger.info("ZjSdk", com.zj.zjsdkplug.internal.util.Logger.format(INIT_TAG, "onSuccess"));
                }
            });
            com.ipd.dsp.Dsp.init(com.zj.zjsdkplug.internal.app.AppConfig.AppConfigHolder.AppContext.getContext(), builder.build());
        } catch (Throwable e) {
            com.zj.zjsdkplug.internal.util.Logger.error(INIT_TAG, "init error", e);
        }
    }

    /**
     * A null config is ignored. Unlike updateConfig, this ignores initType and always initializes.
     */
    @Override
    public void initWithConfig(@Nullable com.zj.zjsdkplug.internal.model.AdConfig config) {
        if (config != null) {
            // config.wxAppId is passed in as the WeChat open id argument.
            initSdk(config.appId, config.wxAppId, com.zj.zjsdkplug.internal.lists.IdListParser.parse(config.hosts), config.sensorEnabled, config.packageIds);
        }
    }

    @Override
    public void updateConfig(@NonNull com.zj.zjsdkplug.internal.model.AdConfig config, boolean force) {
        // The channel data and lists are applied on every update, even when init is skipped.
        com.zj.zjsdkplug.internal.channel.ChannelConfig.ConfigUpdater.Holder.getInstance().update(config.updateData, config.updateExtra);
        // An empty value leaves the stored list as it was.
        if (com.zj.zjsdkplug.internal.util.StringUtils.isNotEmpty(config.packageList)) {
            com.zj.zjsdkplug.internal.lists.PackageListStore.Holder.getInstance().setList(com.zj.zjsdkplug.internal.lists.IdListParser.parse(config.packageList));
        }
        if (com.zj.zjsdkplug.internal.util.StringUtils.isNotEmpty(config.blockedList)) {
            com.zj.zjsdkplug.internal.lists.BlockedListStore.Holder.getInstance().setList(com.zj.zjsdkplug.internal.lists.IdListParser.parse(config.blockedList));
        }
        // The SDK is re-initialized only when initType is 0 or the caller forces it.
        if (config.initType == 0 || force) {
            initSdk(config.appId, config.wxAppId, com.zj.zjsdkplug.internal.lists.IdListParser.parse(config.hosts), config.sensorEnabled, config.packageIds);
        }
    }
}
