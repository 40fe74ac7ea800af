/*
 * Runs Alipay authorisation. login() starts a thread that blocks in AuthTask.authV2 with the
 * signed prestr and wraps the returned map in AuthResult. It then posts the result to the main
 * thread, where deliver() picks success or failure.
 */
package com.zenvafen.common.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alipay.sdk.app.AuthTask;

import java.util.Map;

/**
 * 支付宝授权登录：在子线程调用 AuthTask，结果在主线程回调 AuthCallBack
 */
public class AlyLogin {

    private final Activity activity;
    private final AlyLoginParams params;
    private AuthCallBack callBack;

    public AlyLogin(Activity activity, AlyLoginParams params) {
        this.activity = activity;
        this.params = params;
    }

    /**
     * 回调在结果送达时读取，可在 login() 之后设置
     */
    public void setCallBack(AuthCallBack callBack) {
        this.callBack = callBack;
    }

    public void login() {
        // Created on the calling thread but bound to the main looper, so deliver runs on the main
        // thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> raw = new AuthTask(activity).authV2(params.prestr, true);
                final AuthResult result = new AuthResult(raw);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        deliver(result);
                    }
                });
            }
        }).start();
    }

    private void deliver(AuthResult result) {
        // With no callback set at delivery time, the result is dropped.
        if (callBack == null) {
            return;
        }
        // 9000 且带回 auth_code 才算授权成功
        if ("9000".equals(result.getResultStatus()) && !TextUtils.isEmpty(result.getAuthCode())) {
            callBack.authSucess(result);
        } else {
            // Covers both a non-success status and a success status without an auth code; the memo
            // passed on may be null.
            callBack.authFail(result.getMemo());
        }
    }
}
