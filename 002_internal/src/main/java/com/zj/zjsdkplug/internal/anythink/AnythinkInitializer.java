/*
 * Initializes the AnyThink SDK when the config status is 0 or a forced init is requested. Before
 * ATSDK.init, it sets the personalized-ad status and limits device-info collection according to
 * the permissions reported by DeviceInfoManager. After that it sets network debug logging and
 * calls init and then start. A Throwable anywhere in this sequence is logged and skips the
 * remaining steps. applyDeviceRestrictions builds the list of denied device-info keys and may
 * forbid shake interactions.
 */
package com.zj.zjsdkplug.internal.anythink;

import android.support.annotation.NonNull;

import com.anythink.core.api.ATSDK;
import com.anythink.core.api.ATSDKGlobalSetting;
import com.anythink.core.api.ATUserDeviceInfo;
import com.zj.zjsdkplug.internal.app.AppConfig;
import com.zj.zjsdkplug.internal.adapter.BaseAdapter;
import com.zj.zjsdkplug.internal.policy.AppPolicy;
import com.zj.zjsdkplug.internal.config.AdConfig;
import com.zj.zjsdkplug.internal.device.DeviceInfoManager;
import com.zj.zjsdkplug.internal.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class AnythinkInitializer extends BaseAdapter {

    public static final String TAG = "init-27";

    @Override
    public void init(@NonNull AdConfig config, boolean isForceInit) {
        if (config.status == 0 || isForceInit) {
            try {
                // These run before init and start; an exception from either one skips both SDK
                // calls.
                setPersonalizedEnabled(AppPolicy.Holder.INSTANCE.isPersonalizedEnabled());
                applyDeviceRestrictions(config);

                AppConfig appConfig = AppConfig.Holder.INSTANCE;
                ATSDK.setNetworkLogDebug(appConfig.isDebug());
                // init receives the app id and key from the config and is followed by start.
                ATSDK.init(appConfig.getContext(), config.appId, config.appKey);
                ATSDK.start();

            } catch (Throwable e) {
                // initialize failed
                Logger.error(TAG, "init error", e);
            }
        }
    }

    @Override
    public void setPersonalizedEnabled(boolean allow) {
        /*
            1: 开启个性化推荐
            2: 关闭个性化推荐
         */
        ATSDK.setPersonalizedAdStatus(allow ? 1 : 2);
    }

    /**
     * 根据设备权限情况, 控制 deviceInfo 采集的范围
     *
     * @param config AdConfig
     */
    @Override
    public void applyDeviceRestrictions(AdConfig config) {
        // 1. deviceInfoList
        List<String> deviceInfoList = new ArrayList<>();

        // One permissions snapshot is used for every check below and for the IMEI and OAID values.
        DeviceInfoManager.Permissions deviceInfo = DeviceInfoManager.getInstance().getPermissions();

        // android_id
        if (!deviceInfo.canUseAndroidId()) {
            deviceInfoList.add("android_id");
        }

        // mac
        if (!deviceInfo.canUseMac()) {
            deviceInfoList.add("mac");
        }

        if (!deviceInfo.canUsePhoneState()) {
            // imei, imsi
            deviceInfoList.add("imei");
            deviceInfoList.add("imsi");
        }

        if (!deviceInfo.canUseOaid()) {
            // oaid, gaid
            deviceInfoList.add("oaid");
            deviceInfoList.add("gaid");
        }

        // wifi_name
        if (!deviceInfo.canUseWifiState() || !deviceInfo.canUseNetworkState()) {
            deviceInfoList.add("wifi_name");
        }

        // mcc, mnc
        if (!deviceInfo.canUseCarrier()) {
            deviceInfoList.add("mcc");
            deviceInfoList.add("mnc");
        }

        // network_type
        if (!deviceInfo.canUseNetworkState()) {
            deviceInfoList.add("network_type");
        }

        // deviceInfo
        if (!deviceInfoList.isEmpty()) {
            // The array keeps the order of the checks above. For example, if MAC and carrier are
            // denied, the array is ["mac", "mcc", "mnc"].
            String[] deniedUploadDeviceInfo = new String[deviceInfoList.size()];
            for (int i = 0; i < deviceInfoList.size(); i++) {
                deniedUploadDeviceInfo[i] = deviceInfoList.get(i);
            }
            ATSDK.deniedUploadDeviceInfo(deniedUploadDeviceInfo);

            ATUserDeviceInfo userDeviceInfo = new ATUserDeviceInfo();

            // IMEI and OAID are supplied only on this branch, taken from the same permissions
            // object.
            userDeviceInfo.setDevImei(deviceInfo.getImei());
            userDeviceInfo.setDevOaid(deviceInfo.getOaid());
            ATSDK.setATUserDeviceInfo(userDeviceInfo);
        }

        // 2. shakeControl, 摇一摇
        if (!deviceInfo.canUseSensor() || !config.shakeEnabled) {
            try {
                ATSDKGlobalSetting.setShakeControl(ATSDKGlobalSetting.SHAKE_TYPE.FORBID_ALL, new ArrayList<>());
            } catch (Throwable e) {
            }
        }

    }
}
