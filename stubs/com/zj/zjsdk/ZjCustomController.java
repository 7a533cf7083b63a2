/*
 * Keeps one shared Controller that the app replaces through setCustomController; until then, the
 * default Controller answers every can question with false, getLocation with null, the other
 * getters with an empty string, and getInstalledPackages with a new empty list.
 */
package com.zj.zjsdk;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the ZJ ad SDK's privacy controller (an ad service, not rebuilt here). The app hands
 * in a Controller that says which device data the SDK may read; every default answers "no".
 */
public final class ZjCustomController {

    private static final ZjCustomController INSTANCE = new ZjCustomController();
    private Controller controller = new Controller() {
    };

    public static ZjCustomController getInstance() {
        return INSTANCE;
    }

    public void setCustomController(Controller controller) {
        this.controller = controller;
    }

    public Controller getCustomController() {
        return controller;
    }

    public static final class ZJLocation {
        public final double longitude;
        public final double latitude;

        public ZJLocation(double longitude, double latitude) {
            this.longitude = longitude;
            this.latitude = latitude;
        }
    }

    public abstract static class Controller {
        public boolean canReadLocation() { return false; }
        public ZJLocation getLocation() { return null; }
        public boolean canUsePhoneState() { return false; }
        public String getImei() { return ""; }
        public boolean canUseAndroidId() { return false; }
        public String getAndroidId() { return ""; }
        public boolean canUseMacAddress() { return false; }
        public String getMacAddress() { return ""; }
        public boolean canUseOaid() { return false; }
        public String getOaid() { return ""; }
        public boolean canUseNetworkState() { return false; }
        public boolean canUseStoragePermission() { return false; }
        public boolean canReadInstalledPackages() { return false; }
        public List<String> getInstalledPackages() { return new ArrayList<>(); }
        public boolean canRecordAudio() { return false; }
        public boolean canReadBootId() { return false; }
        public boolean canReadNearbyWifiList() { return false; }
        public boolean canUseSensor() { return false; }
        public boolean canUseSimOperator() { return false; }
        public String getSimOperatorCode() { return ""; }
        public String getSimOperatorName() { return ""; }
    }
}
