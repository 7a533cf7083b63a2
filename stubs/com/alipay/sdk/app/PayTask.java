package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the AliPay SDK's payment task (a billing service, not rebuilt here). It never takes
 * a payment: every order comes back unpaid, as if the user had left the payment.
 */
public class PayTask {
    public static final String RESULT_UNPAID = "6001";

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", RESULT_UNPAID);
        result.put("memo", "用户中途取消");
        result.put("result", "");
        return result;
    }
}
