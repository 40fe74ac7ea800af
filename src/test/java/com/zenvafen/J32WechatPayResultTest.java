/*
 * Feeds the WeChat pay callback activity three responses and checks which toast it shows and that
 * it finishes each time. answer() resets toasts, builds a fresh activity, delivers the response
 * and asserts both results. pay() builds a PayResp with the given error code.
 */
package com.zenvafen;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.zenvafen.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class J32WechatPayResultTest extends ChargeTests {

    private static void answer(BaseResp resp, String toast) {
        // Reset so a toast from an earlier call cannot satisfy the assertion.
        ShadowToast.reset();
        WXPayEntryActivity activity = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        activity.onResp(resp);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    private static PayResp pay(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        return resp;
    }

    @Test
    public void resultToastThenClose() {
        answer(pay(BaseResp.ErrCode.ERR_OK), "支付成功");
        answer(pay(BaseResp.ErrCode.ERR_USER_CANCEL), "支付已取消");
        // A non-pay response, an auth reply, must show no toast yet still close the activity.
        answer(new SendAuth.Resp(), null);
    }
}
