/*
 * Receives WeChat SDK payment responses and turns the error code into a string resource. It shows
 * that message only for pay-by-WeChat responses and then finishes. Both onCreate and onNewIntent
 * hand the intent to the API handle, which calls back onResp on this activity.
 */
package com.zenvafen.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.zenvafen.R;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.ref.WeakReference;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;
    private static String TAG = "MicroMsg.WXEntryActivity";
    private MyHandler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Here false turns the SDK's signature check off.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        handler = new MyHandler(this);
        // Exceptions from handleIntent are printed and swallowed, so onResp never runs for that
        // intent and the activity stays open.
        try {
            Intent intent = getIntent();
            api.handleIntent(intent, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // An intent delivered to an instance that is already running is dispatched as well, so its
        // response still reaches onResp.
        api.handleIntent(intent, this);

    }

    // 微信发送请求到第三方应用时，会回调到该方法
    @Override
    public void onReq(BaseReq req) {

    }

    // 第三方应用发送到微信的请求处理后的响应结果，会回调到该方法
    @Override
    public void onResp(BaseResp resp) {
        // Unsupported and common errors both map to the "unsupported" message.
        int result = 0;
        // Every path assigns a resource, so result is never 0 after the switch. For example,
        // ERR_USER_CANCEL gives errcode_cancel, and any unlisted code gives errcode_unknown.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_UNSUPPORT:
                result = R.string.errcode_unsupported;
                break;
            case BaseResp.ErrCode.ERR_OK:
                result = R.string.errcode_success;
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                result = R.string.errcode_cancel;
                break;
            case BaseResp.ErrCode.ERR_COMM:
                result = R.string.errcode_unsupported;
                break;
            default:
                result = R.string.errcode_unknown;
                break;
        }

        // Only COMMAND_PAY_BY_WX responses show a toast. Other response types finish without a
        // message.
        int type = resp.getType();
        //充电支付回调
        if (type == ConstantsAPI.COMMAND_PAY_BY_WX) {
            Toast.makeText(this, getString(result), Toast.LENGTH_SHORT).show();
        }
        // This runs for every response, whatever its type or error code.
        finish();
    }

    /**
     * The WeakReference keeps a queued message from holding the activity after it is destroyed.
     * handleMessage only defers to Handler's default behaviour.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<WXPayEntryActivity> wxEntryActivityWeakReference;

        public MyHandler(WXPayEntryActivity activity) {
            wxEntryActivityWeakReference = new WeakReference<WXPayEntryActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }
}
