package com.alipay.sdk.app;

import android.content.Context;

/** Stand-in for the AliPay SDK's app registration (a billing service, not rebuilt here). */
public final class AlipayApi {
    static String appId;

    private AlipayApi() {
    }

    public static void registerApp(Context context, String appId) {
        AlipayApi.appId = appId;
    }
}
