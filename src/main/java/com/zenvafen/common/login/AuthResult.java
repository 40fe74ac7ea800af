/*
 * Turns the map from authV2 into fields. Status and memo are read directly. The result string is
 * split into key-value pairs, and the auth code and open id are taken from them.
 */
package com.zenvafen.common.login;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付宝授权结果：AuthTask.authV2 返回的 Map（resultStatus、result、memo），
 * result 为 "key=value&key=value" 形式，含 auth_code、alipay_open_id 等
 */
public class AuthResult {

    private String resultStatus;
    private String memo;
    private String authCode;
    private String alipayOpenId;

    public AuthResult(Map<String, String> rawResult) {
        // A null map leaves every field null.
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        memo = rawResult.get("memo");
        Map<String, String> pairs = parsePairs(rawResult.get("result"));
        authCode = pairs.get("auth_code");
        alipayOpenId = pairs.get("alipay_open_id");
    }

    private static Map<String, String> parsePairs(String result) {
        Map<String, String> pairs = new HashMap<>();
        if (TextUtils.isEmpty(result)) {
            return pairs;
        }
        // Example: "success=true&auth_code=A1&x=b=c" gives auth_code A1 and x = "b=c", since only
        // the first '=' splits. A pair without '=' or with an empty key is skipped, and a repeated
        // key keeps its last value.
        for (String pair : result.split("&")) {
            int index = pair.indexOf('=');
            if (index > 0) {
                pairs.put(pair.substring(0, index), pair.substring(index + 1));
            }
        }
        return pairs;
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getMemo() {
        return memo;
    }

    public String getAuthCode() {
        return authCode;
    }

    public String getAlipayOpenId() {
        return alipayOpenId;
    }
}
