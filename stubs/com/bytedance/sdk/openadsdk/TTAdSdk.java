package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the Pangle ad SDK entry point (an ad service, not rebuilt here): it hands out the
 * ad manager that creates TTAdNative loaders.
 */
public final class TTAdSdk {
    private static final TTAdManager MANAGER = new TTAdManager();

    private TTAdSdk() {
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }
}
