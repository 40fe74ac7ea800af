/*
 * Stand-in for Alipay's PayTask (com.alipay.sdk.app.PayTask), because the Alipay SDK's billing
 * service cannot be reached here. No payment is ever made: payV2 answers unpaid. Only the
 * members the app calls are present.
 */
package com.alipay.sdk.app;

import android.app.Activity;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /**
     * Keys as the app reads them: resultStatus, result, memo.
     * Always unpaid: 4000 when there is no order string, otherwise 6002 (service not reachable).
     */
    public Map<String, String> payV2(String orderInfo, boolean isShowLoading) {
        Map<String, String> result = new HashMap<>();
        String status;
        String memo;
        if (activity == null || TextUtils.isEmpty(orderInfo)) {
            status = "4000";
            memo = "order info missing";
        } else {
            status = "6002";
            memo = "Alipay payment service is not reachable";
        }
        result.put("resultStatus", status);
        result.put("memo", memo);
        result.put("result", "");
        return result;
    }
}
