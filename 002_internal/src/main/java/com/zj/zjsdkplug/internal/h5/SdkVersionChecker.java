/*
 * Detects at runtime which third-party ad and service SDKs are on the classpath, records their
 * platform ids and logs each one's version. probeAllSdks first puts the default ids into
 * availablePlatforms and fills blockedPlatforms from ZjSdk.getPlats(). It then runs one probe per
 * SDK through probeClasses, which loads the class without initialising it, calls a VersionProbe
 * callback and appends the id on success. update later narrows availablePlatforms to the ids the
 * server also lists, so it must run after probeAllSdks. isPlatformSupported checks ids against
 * both lists, and the ctSdk, jxSelected and x5Ready flags record extra findings made while
 * probing.
 */
package com.zj.zjsdkplug.internal.h5;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Process;
import android.util.Log;

import cn.jy.ad.sdk.JySDK;
import cn.jy.ad.sdk.jyapi.AdSdk;

import com.alimm.tanx.core.SdkConstant;
import com.anythink.core.api.ATSDK;
import com.baidu.mobads.sdk.api.AdSettings;
import com.beizi.fusion.BeiZis;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.api.init.PAGSdk;
import com.google.android.gms.ads.MobileAds;
import com.ipd.dsp.Dsp;
import com.ja.adx.qiming.QiMingADXSDK;
import com.kwad.sdk.KsAdSDKImpl;
import com.octopus.ad.Octopus;
import com.qq.e.comm.managers.status.SDKStatus;
import com.qumeng.advlib.api.AiClkAdManager;
import com.sigmob.windad.WindAds;
import com.tencent.smtt.sdk.QbSdk;
import com.zj.task.ZJTaskSDK;
import com.zj.zjdsp.ad.JXAd;
import com.zj.zjsdk.ZjSdk;
import com.zj.zjsdkplug.internal.app.AppConfig;
import com.zj.zjsdkplug.internal.device.DeviceInfo;
import com.zj.zjsdkplug.internal.util.IncompatibleSdkException;
import com.zj.zjsdkplug.internal.util.Logger;
import com.zj.zk.wm.appsdkdex.WMAdSdk;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class SdkVersionChecker {

    public static final String LOG_TAG = "SF";

    /**
     * Nested holder: the JVM creates INSTANCE the first time InstanceHolder is used, so
     * getInstance is lazy and needs no locking.
     */
    public static class InstanceHolder {
        public static final SdkVersionChecker INSTANCE = new SdkVersionChecker();

        public static SdkVersionChecker get() {
            return INSTANCE;
        }
    }

    public static SdkVersionChecker getInstance() {
        return InstanceHolder.get();
    }

    /**
     * Set by the Ks probe when getSDKType() returns 2; stays false if that SDK is absent or
     * reports another type.
     */
    public boolean ctSdk;
    /**
     * True when the platform 21 probe found com.zj.zjdsp.ad.JXAd, false when only Octopus was
     * found or neither was.
     */
    public boolean jxSelected;
    /**
     * Set only when the X5 WebView class exists and ACCESS_NETWORK_STATE is granted to this
     * process.
     */
    public boolean x5Ready;

    /**
     * Public, so instances other than the shared one can be created; each instance keeps its own
     * lists and flags.
     */
    public SdkVersionChecker() {

    }

    // Platform ids whose SDK was found at runtime
    public final ArrayList<Integer> availablePlatforms = new ArrayList<>();
    // Platform ids that are always treated as available
    public final List<Integer> defaultPlatforms = Arrays.asList(0, 11);
    // Platform ids excluded because of the plats reported by ZjSdk
    public final List<Integer> blockedPlatforms = new ArrayList<>();

    /**
     * Keeps only the detected ids that serverSuggestedValue also contains, in detection order,
     * then appends 0 and 11 again. Example: available [0, 11, 3, 6] with server [3, 11] gives [11,
     * 3, 0, 11]; the duplicate does not affect contains() checks. A null serverSuggestedValue
     * throws NullPointerException once availablePlatforms is non-empty.
     */
    public void update(ArrayList<Integer> serverSuggestedValue) {
        ArrayList<Integer> newPlatformList = new ArrayList<>();
        for (Integer sdk : availablePlatforms) {
            if (sdk != null && serverSuggestedValue.contains(sdk)) {
                newPlatformList.add(sdk);
            }
        }

        // 添加默认平台
        newPlatformList.addAll(defaultPlatforms);

        // The field is final, so its contents are replaced in place instead of assigning a new
        // list.
        availablePlatforms.clear();
        availablePlatforms.addAll(newPlatformList);
    }

    public void probeAllSdks() {
        Logger.info("ZjSdk", Logger.format(LOG_TAG, "SDK-Version = " + ZjSdk.getSdkVersion(null)));

        // Defaults go in first so they count as available even if every probe fails; calling this
        // method twice adds them again, along with repeated detections.
        availablePlatforms.addAll(defaultPlatforms);

        try {
            // Each reported plat blocks one fixed id, and values outside 1 to 6 are ignored. Any
            // exception here is swallowed and ends the loop, keeping the blocks added so far. This
            // includes a null element failing to unbox in the switch.
            List<Integer> plats = ZjSdk.getPlats();
            if (plats != null) {
                for (Integer plat : plats) {
                    switch (plat) {
                        case 1:
                            blockedPlatforms.add(2);
                            break;
                        case 2:
                            blockedPlatforms.add(10);
                            break;
                        case 3:
                            blockedPlatforms.add(1);
                            break;
                        case 4:
                            blockedPlatforms.add(4);
                            break;
                        case 5:
                            blockedPlatforms.add(3);
                            break;
                        case 6:
                            blockedPlatforms.add(6);
                            break;
                    }
                }
            }
        } catch (Throwable ignore) {
        }
        // Ks
        probeSdk("com.kwad.sdk.api.KsAdSDK", 1, new VersionProbe<String>() {
            @Override
            public String fetchVersion(LinkedList<Class<?>> clazz) {
                // Prefixes the version with the SDK type: type 2 gives "ct-" and sets ctSdk, type
                // 1 gives "ad-", and any other type n gives "n-".
                String sdkVersion = KsAdSDKImpl.get().getSDKVersion();
                String ret;
                int sdkType = KsAdSDKImpl.get().getSDKType();
                if (sdkType == 2) {
                    ret = "ct-" + sdkVersion;
                    ctSdk = true;
                } else if (sdkType == 1) {
                    ret = "ad-" + sdkVersion;
                } else {
                    ret = sdkType + "-" + sdkVersion;
                }
                return ret;
            }
        });

        // Gdt
        probeClasses(new String[]{"com.qq.e.comm.managers.GDTADManager", "com.qq.e.comm.managers.GDTAdSdk"}, OPTIONAL, 2, null, new VersionProbe<String>() {
            // In OPTIONAL mode either class name is enough; the log label comes from whichever is
            // found first in array order.
            @Override
            public String fetchVersion(LinkedList<Class<?>> clazz) {
                return SDKStatus.getIntegrationSDKVersion();
            }
        });

        // Tt
        probeSdk("com.bytedance.sdk.openadsdk.TTAdSdk", 3, new VersionProbe<String>() {
            @Override
            public String fetchVersion(LinkedList<Class<?>> clazz) throws Throwable {
                String sdkVersion = TTAdSdk.getAdManager().getSDKVersion();
                try {
                    int version = Integer.parseInt(sdkVersion.replace(".", ""));
                    if (version >= 6800 && DeviceInfo.getSystemVersion() < 24) {
                        throw new IncompatibleSdkException(String.format("SDK version [%d] is incompatible with system version[%d].", version, DeviceInfo.getSystemVersion()));
                    }
                } catch (NumberFormatException ignore) {
                }
                return sdkVersion;
            }
        });

        // Baidu
        probeSdk("com.baidu.mobads.sdk.api.BDAdConfig", 4, new VersionProbe<String>() {
            @Override
            public String fetchVersion(LinkedList<Class<?>> clazz) throws Throwable {
                String sdkVersion = AdSettings.getSDKVersion();
                try {
                    // Parsed as a decimal, so "9.373" compares directly. A string with two dots
                    // such as "9.37.1" fails to parse, so the check is skipped and the version is
                    // returned unchecked.
                    double version = Double.parseDouble(sdkVersion);
                    if (version >= 9.373 && DeviceInfo.getSystemVersion() < 23) {
                        throw new IncompatibleSdkException(String.format("SDK version [%f] is incompatible with system version[%d].", version, DeviceInfo.getSystemVersion()));
                    }
                } catch (NumberFormatException ignore) {
                }
                return sdkVersion;
            }
        });

        // Mt
        probeSdkTaggedWith("com.mbridge.msdk.out.MBConfiguration", 5, "MBridgeSDK", new VersionProbe<String>() {
            @Override
            public String fetchVersion(LinkedList<Class<?>> clazz) throws Throwable {
                // Reads the static SDK_VERSION field by reflection from the loaded class. A
                // missing field makes fetchVersion throw, which probeClasses turns into the
                // version "err" while still counting platform 5.
                return (String) clazz.get(0).getDeclaredField("SDK_VERSION").get(null);
            }
        });

        // Sm
        probeSdk("com.sigmob.sdk.Sigmob", 6, new VersionProbe<String>() {
            @Override
            public String fetchVersion(LinkedList<Class<?>> clazz) {
                return WindAds.getVersion();
            }
        });

        // X5
        if (probeSdkTagged("com.tencent.smtt.sdk.WebView", -1, "smtt.WebView")) {
            AppConfig appConfig = AppConfig.AppConfigHolder.INSTANCE;
            // X5 is only initialised when the network state permission is granted
            if (appConfig.getContext().checkPermission(Manifest.permission.ACCESS_NETWORK_STATE, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED) {
                x5Ready = true;
                QbSdk.initX5Environment(appConfig.getContext(), null);
            }
        }

        // ipd dsp
        probeSdk("com.ipd.dsp.Dsp", 10, new VersionProbe<String>() {
            @Override
            public String fetchVersion(LinkedList<Class<?>> clazz) {
                return Dsp.getSDKVersion();
            }
        });

        // Task SDK
        probeSdk("com.zj.task.ZJTaskSDK", 12, new VersionProbe<String>() {
            @Override
            public String fetchVersion(LinkedList<Class<?>> clazz) {
                return ZJTaskSDK.getSDKVersion();
            }
        });
        //微信
        probeClasses(new String[]{"com.tencent.mm.opensdk.constants.Build"}, OPTIONAL, -1, "mm.opensdk", new VersionProbe<String>() {
            // Also uses id -1, so this probe only logs the version and registers no platform.
            @Override
            public String fetchVersion(LinkedList<Class<?>> clazz) throws Throwable {
                return (String) clazz.get(0).getDeclaredField("SDK_VERSION_NAME").get(null);
            }
        });

        // GOOGLE
        probeSdk("com.google.android.gms.ads.MobileAds", 14, new VersionProbe<String>() {
            @Override
            public String fetchVersion(LinkedList<Class<?>> clazz) {
                return MobileAds.getVersion().toString();
            }
        });
        // BEIZI
        probeSdk("com.beizi.fusion.BeiZis", 15, new VersionProbe<String>() {
            @Override
            public String fetchVersion(LinkedList<Class<?>> clazz) {
                return BeiZis.getSdkVersion();
            }
        });
        //穿山甲pangle
        probeSdk("com.bytedance.sdk.openadsdk.api.init.PAGSdk", 20, new VersionProbe<String>() {
            @Override
            public String fetchVersion(LinkedList<Class<?>> clazz) {
                return PAGSdk.getSDKVersion();
            }
        });
        // JXAd or Octopus, whichever is present first
        probeClasses(new String[]{"com.zj.zjdsp.ad.JXAd", "com.octopus.ad.Octopus"}, OPTIONAL, 21, null, new VersionProbe<String>() {
            @Override
            public String fetchVersion(LinkedList<Class<?>> clazz) {
                // clazz holds the found classes in array order, so index 0 is JXAd whenever JXAd
                // is present, even if Octopus is too. The logged value looks like "true | x" or
                // "false | y".
                jxSelected = clazz.get(0).getName().equals("com.zj.zjdsp.ad.JXAd");
                String ret = jxSelected + " | ";
                ret += jxSelected ? JXAd.getSdkVersion() : Octopus.getSdkVersion();
                return ret;
            }
        });
        //阿里 Tanx
        probeSdk("com.alimm.tanx.ui.TanxSdk", 22, new VersionProbe<String>() {
            @Override
            public String fetchVersion(LinkedList<Class<?>> clazz) {
                return SdkConstant.getSdkVersion();
            }
        });

        //taptap
        probeSdk("com.tapsdk.tapad.TapAdManager", 23, new VersionProbe<String>() {
            @Override
            public String fetchVersion(LinkedList<Class<?>> clazz) throws Throwable {
                // The version is a fixed literal rather than a value read from the SDK.
                return "3.16.3.29";
            }
        });

        //趣盟
        probeSdk("com.qumeng.advlib.api.AiClkAdManager", 24, new VersionProbe<String>() {
            @Override
            public String fetchVersion(LinkedList<Class<?>> clazz) {
                return AiClkAdManager.getSdkVersion();
            }
        });
        //际源
        probeSdk("cn.jy.ad.sdk.jyapi.AdSdk", 26, new VersionProbe<String>() {
            @Override
            public String fetchVersion(LinkedList<Class<?>> clazz) {
                String version;
                // Falls back to JySDK.getSdkVersion() when the AdSdk manager call throws, so both
                // entry points are tried.
                try {
                    version = String.valueOf(AdSdk.getAdManager().getSdkVersion());
                } catch (Throwable t) {
                    version = String.valueOf(JySDK.getSdkVersion());
                }
                return version;
            }
        });
        //topON
        probeSdk("com.anythink.core.api.ATSDK", 27, new VersionProbe<String>() {
            @Override
            public String fetchVersion(LinkedList<Class<?>> clazz) {
                return ATSDK.getSDKVersionName();
            }
        });

        //奇明
        probeSdk("com.ja.adx.qiming.QiMingADXSDK", 28, new VersionProbe<String>() {
            @Override
            public String fetchVersion(LinkedList<Class<?>> clazz) {
                return QiMingADXSDK.getInstance().getSdkVersion();
            }
        });

        //威猛
        probeSdk("com.zj.zk.wm.appsdkdex.WMAdSdk", 29, new VersionProbe<String>() {
            @Override
            public String fetchVersion(LinkedList<Class<?>> clazz) {
                return WMAdSdk.getSdkVersion();
            }
        });

        //美数天聚合
        probeSdk("com.meishu.sdk.core.AdSdk", 30, new VersionProbe<String>() {
            @Override
            public String fetchVersion(LinkedList<Class<?>> clazz) {
                return com.meishu.sdk.core.AdSdk.getVersionName();
            }
        });
    }

    /**
     * Single-class shortcuts into probeClasses, all in OPTIONAL mode; a null tag makes the log
     * label the class's simple name.
     */
    public final boolean probeSdk(String className, int platform, VersionProbe<String> probe) {
        return probeClasses(new String[]{className}, OPTIONAL, platform, null, probe);
    }

    public final boolean probeSdkTagged(String className, int platform, String tag) {
        return probeClasses(new String[]{className}, OPTIONAL, platform, tag, null);
    }

    public final boolean probeSdkTaggedWith(String className, int platform, String tag, VersionProbe<String> probe) {
        return probeClasses(new String[]{className}, OPTIONAL, platform, tag, probe);
    }

    // DETECTED: every class must exist; OPTIONAL: at least one class must exist
    private static final int DETECTED = 1, OPTIONAL = 0;

    /**
     * Returns true when at least one class loaded and no IncompatibleSdkException was thrown.
     * Class.forName with initialize false loads a class without running its static initialisers.
     * An empty result or a DETECTED miss jumps to the outer catch, which logs at verbose level
     * under the first requested name.
     */
    public final boolean probeClasses(String[] classNames, int mode, int platform, String tag, VersionProbe<String> probe) {
        try {
            LinkedList<Class<?>> clazz = new LinkedList<>();
            for (String className : classNames) {
                try {
                    clazz.add(Class.forName(className, false, SdkVersionChecker.class.getClassLoader()));
                } catch (ClassNotFoundException e) {
                    if (mode == DETECTED) throw e;
                }
            }
            if (clazz.isEmpty()) throw new IllegalStateException();

            tag = shortClassName(clazz.get(0).getName(), tag);

            // Stays "err" when fetchVersion throws anything other than IncompatibleSdkException,
            // and that case still goes on to register the platform.
            String ver = "err";
            if (probe == null) {
                ver = "exist";
            } else {
                try {
                    ver = probe.fetchVersion(clazz);
                } catch (Throwable t) {
                    if (t instanceof IncompatibleSdkException) {
                        Logger.error("ZjSdk", Logger.format(LOG_TAG, tag + " err: [" + t.getMessage() + "]"));
                        return false;
                    }
                }
            }

            // Negative ids mark probes that stay out of the platform list.
            if (platform >= 0) availablePlatforms.add(platform);

            Logger.info("ZjSdk", Logger.format(LOG_TAG, tag + ": " + ver));
            return true;
        } catch (Throwable t) {
            Log.v("ZjSdk", Logger.format(LOG_TAG, shortClassName(classNames[0], tag) + " not exist"));
        }
        return false;
    }

    public static String shortClassName(String className, String tag) {
        // Example: "com.sigmob.sdk.Sigmob" gives "Sigmob"; a name without dots gives itself,
        // because lastIndexOf returns -1.
        return tag == null ? className.substring(className.lastIndexOf(".") + 1) : tag;
    }

    /**
     * Receives the classes probeClasses loaded, in request order; throwing
     * IncompatibleSdkException rejects the SDK.
     */
    public interface VersionProbe<T> {
        T fetchVersion(LinkedList<Class<?>> clazz) throws Throwable;
    }

    /**
     * Blocked ids take precedence over available ones and return false early, without the warning.
     * Ids that were simply not detected return false after the warning is logged. A null platform
     * matches only a null element.
     */
    public boolean isPlatformSupported(Integer platform) {
        boolean available = false;
        try {
            if (blockedPlatforms.contains(platform)) return false;
            if (availablePlatforms.contains(platform)) {
                available = true;
            }
        } catch (Throwable ignore) {
        }
        if (!available) {
            Logger.warn("ZjSdk", Logger.format(LOG_TAG, platform + " not support"));
        }
        return available;
    }

    public boolean isCtSdk() {
        return ctSdk;
    }

    public boolean isJxSelected() {
        return jxSelected;
    }

    public boolean isX5Ready() {
        return x5Ready;
    }
}
