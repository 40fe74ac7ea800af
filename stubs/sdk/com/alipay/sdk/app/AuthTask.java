/*
 * Stand-in for Alipay's AuthTask (com.alipay.sdk.app.AuthTask), because the Alipay SDK's sign-in
 * service cannot be reached here. It never authorizes: authV2 answers with a refusal instead of
 * an auth code. Only the members the app calls are present.
 */
package com.alipay.sdk.app;

import android.app.Activity;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class AuthTask {

    private final Activity activity;

    public AuthTask(Activity activity) {
        this.activity = activity;
    }

    /**
     * Always refuses. Keys as the app reads them: resultStatus, result, memo.
     * 4000: no signed auth request was given; 6002: the auth service is not reachable.
     */
    public Map<String, String> authV2(String authInfo, boolean isShowLoading) {
        Map<String, String> result = new HashMap<>();
        if (activity == null || TextUtils.isEmpty(authInfo)) {
            result.put("resultStatus", "4000");
            result.put("memo", "auth request missing");
        } else {
            result.put("resultStatus", "6002");
            result.put("memo", "Alipay auth service is not reachable");
        }
        result.put("result", "");
        return result;
    }
}
