/*
 * Runs Alipay payment. pay() starts a thread that blocks in PayTask.payV2 with the signed order
 * string. It then posts the raw result map to the main thread, where deliver() decides success or
 * failure.
 */
package com.zenvafen.common.pay.aly;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.zenvafen.common.pay.PayCallBack;

import java.util.Map;

/**
 * 支付宝支付：在子线程调用 PayTask，结果在主线程回调 PayCallBack（9000 为成功）
 */
public class AlyPayImpl {

    private final Activity activity;
    private final AlyPayParams params;
    private PayCallBack callBack;

    public AlyPayImpl(Activity activity, AlyPayParams params) {
        this.activity = activity;
        this.params = params;
    }

    public void setCallBack(PayCallBack callBack) {
        this.callBack = callBack;
    }

    public void pay() {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs off the main thread because payV2 blocks until the payment flow ends.
                final Map<String, String> result = new PayTask(activity).payV2(params.orderInfo, true);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        deliver(result);
                    }
                });
            }
        }).start();
    }

    private void deliver(Map<String, String> result) {
        // The callback is read at delivery, so it may be set after pay(); if it is still null the
        // result is dropped.
        if (callBack == null) {
            return;
        }
        String status = result == null ? null : result.get("resultStatus");
        String memo = result == null ? null : result.get("memo");
        if (TextUtils.isEmpty(memo)) {
            // Example: a null result gives status null and memo "resultStatus=null", which is then
            // passed to payFail.
            memo = "resultStatus=" + status;
        }
        if ("9000".equals(status)) {
            callBack.paySuccess(memo);
        } else {
            callBack.payFail(memo);
        }
    }
}
