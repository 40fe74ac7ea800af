/*
 * Starts WeChat payment. pay() registers the app with the WeChat API, copies each server-provided
 * field into a PayReq and sends it. The payment result is not returned here.
 */
package com.zenvafen.common.pay.weixin;

import android.app.Activity;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付：把服务端参数组成 PayReq 发给微信，结果回到 WXPayEntryActivity
 */
public class WeixinPayImpl {

    private static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";

    private final Activity activity;
    private final WeixinPayParams params;

    public WeixinPayImpl(Activity activity, WeixinPayParams params) {
        this.activity = activity;
        this.params = params;
    }

    public void pay() {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, WX_APP_ID, false);
        api.registerApp(WX_APP_ID);
        PayReq req = new PayReq();
        // Fields map one to one from WeixinPayParams, with the package value taken from
        // packageValue.
        req.appId = params.appid;
        req.partnerId = params.partnerid;
        req.prepayId = params.prepayid;
        req.packageValue = params.packageValue;
        req.nonceStr = params.noncestr;
        req.timeStamp = params.timestamp;
        req.sign = params.sign;
        api.sendReq(req);
    }
}
