/*
 * Initializes the DSP ad SDK and gives it a privacy controller that answers device-data questions
 * from DeviceInfoManager's privacy settings. initWithConfig initializes whenever it gets a config.
 * updateConfig first refreshes the channel update data and the package and blocked lists, then
 * initializes only when initType is 0 or force is set. Errors during SDK setup are caught and
 * logged under INIT_TAG rather than thrown.
 */
package com.zj.zjsdkplug.internal.dspads;

import android.location.Location;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Pair;

import com.ipd.dsp.Dsp;
import com.ipd.dsp.DspConfig;
import com.ipd.dsp.DspCustomController;
import com.zj.zjsdkplug.internal.adapter.BaseAdapter;
import com.zj.zjsdkplug.internal.app.AppConfig;
import com.zj.zjsdkplug.internal.channel.ChannelConfig;
import com.zj.zjsdkplug.internal.device.DeviceInfoManager;
import com.zj.zjsdkplug.internal.lists.BlockedListStore;
import com.zj.zjsdkplug.internal.lists.IdListParser;
import com.zj.zjsdkplug.internal.lists.PackageListStore;
import com.zj.zjsdkplug.internal.model.AdConfig;
import com.zj.zjsdkplug.internal.policy.AppPolicy;
import com.zj.zjsdkplug.internal.util.Logger;
import com.zj.zjsdkplug.internal.util.StringUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class DspSdkInitializer extends BaseAdapter {
    /**
     * Prefix for this SDK's initialization log messages.
     */
    public static final String INIT_TAG = "init-10";

    /**
     * Privacy controller handed to the DSP SDK. Apart from packageIds and sensorEnabled, each
     * answer is read from DeviceInfoManager when the method is called, so later privacy changes
     * show without re-initializing.
     */
    public static final class DspPrivacyController extends DspCustomController {
        /**
         * Local switch that can only narrow sensor access: canUseSensor needs both this flag and
         * the privacy setting.
         */
        public final boolean sensorEnabled;
        /**
         * Stays empty when no list is given or when any id fails to parse.
         */
        public final List<Integer> packageIds = new ArrayList<>();

        public DspPrivacyController(boolean sensorEnabled, String packageIdList) {
            this.sensorEnabled = sensorEnabled;
            // A null or empty string leaves packageIds empty.
            if (!StringUtils.isNotEmpty(packageIdList)) {
                return;
            }
            // Semicolon-separated ids; the list is only replaced if all of them parse
            try {
                List<Integer> ids = new ArrayList<>();
                // Each piece is trimmed, so "12; 34;56" gives [12, 34, 56]. In "12;;34" the empty
                // middle piece fails to parse, which leaves the list empty.
                for (String id : packageIdList.split(";")) {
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
            return DeviceInfoManager.getInstance().getPrivacy().canUseOaid();
        }

        @Override
        public boolean canUseAndroidId() {
            return DeviceInfoManager.getInstance().getPrivacy().canUseAndroidId();
        }

        @Override
        public boolean canUseMacAddress() {
            return DeviceInfoManager.getInstance().getPrivacy().canUseMacAddress();
        }

        @Override
        public boolean canUseNetworkState() {
            return DeviceInfoManager.getInstance().getPrivacy().canUseNetworkState();
        }

        @Override
        public boolean canUsePhoneState() {
            return DeviceInfoManager.getInstance().getPrivacy().canUsePhoneState();
        }

        @Override
        public boolean canUseSimOperator() {
            return DeviceInfoManager.getInstance().getPrivacy().canUseSimOperator();
        }

        @Override
        public boolean canUseSensor() {
            return DeviceInfoManager.getInstance().getPrivacy().canUseSensor() && sensorEnabled;
        }

        @Override
        public boolean canUseBootId() {
            return DeviceInfoManager.getInstance().getPrivacy().canUseBootId();
        }

        @Override
        public boolean canReadInstalledPackages() {
            return DeviceInfoManager.getInstance().getPrivacy().canReadInstalledPackages();
        }

        @Override
        public List<Integer> availablePackageIds() {
            // Returns the field itself, so the SDK sees this same list instance.
            return packageIds;
        }

        @Override
        public boolean canReadLocation() {
            return DeviceInfoManager.getInstance().getPrivacy().canReadLocation();
        }

        @Override
        public String getImei() {
            return DeviceInfoManager.getInstance().getPrivacy().getImei();
        }

        @Override
        public String[] getImeis() {
            return DeviceInfoManager.getInstance().getPrivacy().getImeis();
        }

        @Override
        public String getAndroidId() {
            return DeviceInfoManager.getInstance().getPrivacy().getAndroidId();
        }

        @Override
        public String getMacAddress() {
            return DeviceInfoManager.getInstance().getPrivacy().getMacAddress();
        }

        @Override
        public String getOaid() {
            return DeviceInfoManager.getInstance().getPrivacy().getOaid();
        }

        @Override
        public String getSimOperatorCode() {
            return DeviceInfoManager.getInstance().getPrivacy().getSimOperatorCode();
        }

        @Override
        public Pair<Double, Double> getLocationPair() {
            // The Pair holds longitude first and latitude second.
            DeviceInfoManager.GeoPoint point = DeviceInfoManager.getInstance().getPrivacy().getLocation();
            return new Pair<>(point.longitude, point.latitude);
        }

        @Override
        public Location getLocation() {
            DeviceInfoManager.GeoPoint point = DeviceInfoManager.getInstance().getPrivacy().getLocation();
            // The provider name is empty; only the coordinates are set.
            Location location = new Location("");
            location.setLatitude(point.latitude);
            location.setLongitude(point.longitude);
            return location;
        }

        @Override
        public List<String> getInstalledPackages() {
            return DeviceInfoManager.getInstance().getPrivacy().getInstalledPackages();
        }
    }

    /**
     * Convenience overload with an empty wxOpenId, no hosts, the sensor switch on and no package
     * id list.
     */
    public static void initSdk(String appId) {
        initSdk(appId, "", null, true, null);
    }

    public static void initSdk(String appId, String wxOpenId, LinkedList<String> hosts, boolean sensorEnabled, String packageIds) {
        try {
            DspConfig.Builder builder = new DspConfig.Builder();
            // The debug flag follows the host app context's debug setting.
            DspConfig.Builder debugBuilder = builder.appId(appId).debug(AppConfig.AppConfigHolder.AppContext.isDebug());
            AppPolicy policy = AppPolicy.AppPolicyHolder.instance;
            // Both recommendation switches come from the shared AppPolicy instance.
            debugBuilder.personalRecommend(policy.isPersonalRecommend()).programmaticRecommend(policy.isProgrammaticRecommend());
            if (StringUtils.isNotEmpty(wxOpenId)) {
                // Each optional setting has its own try, so a failure in one does not abort
                // initialization.
                try {
                    builder.wxOpenId(wxOpenId);
                } catch (Throwable ignored) {
                }
            }
            if (hosts != null && !hosts.isEmpty()) {
                try {
                    builder.hosts(hosts);
                } catch (Throwable ignored) {
                }
            }
            // Each initSdk call creates a new controller, so its sensor flag and package ids come
            // from the arguments of that call.
            builder.customController(new DspPrivacyController(sensorEnabled, packageIds));
            // The callback only logs the outcome; nothing is retried on failure.
            builder.initCallback(new DspConfig.DspInitCallback() {
                public void onFail(int code, String message) {
                    Logger.warn("ZjSdk", Logger.format(INIT_TAG, "onFail: " + code + "-" + message));
                }

                public void onSuccess() {
                    Logger.info("ZjSdk", Logger.format(INIT_TAG, "onSuccess"));
                }
            });
            // Reached only if every builder step above succeeded; any throw earlier jumps to the
            // catch and skips Dsp.init.
            Dsp.init(AppConfig.AppConfigHolder.AppContext.getContext(), builder.build());
        } catch (Throwable e) {
            Logger.error(INIT_TAG, "init error", e);
        }
    }

    @Override
    public void initWithConfig(@Nullable AdConfig config) {
        if (config != null) {
            // The hosts string is turned into a list by IdListParser before it reaches the
            // builder.
            initSdk(config.appId, config.wxAppId, IdListParser.parse(config.hosts), config.sensorEnabled, config.packageIds);
        }
    }

    @Override
    public void updateConfig(@NonNull AdConfig config, boolean force) {
        // Channel update data is applied on every update, even when initialization is skipped.
        ChannelConfig.ConfigUpdater.Holder.getInstance().update(config.updateData, config.updateExtra);
        // An empty list string leaves the stored list unchanged rather than clearing it.
        if (StringUtils.isNotEmpty(config.packageList)) {
            PackageListStore.Holder.getInstance().setList(IdListParser.parse(config.packageList));
        }
        if (StringUtils.isNotEmpty(config.blockedList)) {
            BlockedListStore.Holder.getInstance().setList(IdListParser.parse(config.blockedList));
        }
        // If initType is not 0, only a forced update re-initializes the SDK.
        if (config.initType == 0 || force) {
            initSdk(config.appId, config.wxAppId, IdListParser.parse(config.hosts), config.sensorEnabled, config.packageIds);
        }
    }
}
