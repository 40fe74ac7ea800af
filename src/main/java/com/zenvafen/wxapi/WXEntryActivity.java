/*
 * Receives WeChat SDK authorization responses and trades the returned code with the server through
 * Retrofit. Depending on the reply, it then opens phone binding or completes login. onCreate
 * creates the API handle and passes it the launching intent, which makes the SDK call onResp on
 * this activity. After a successful authorization the activity stays open until the asynchronous
 * network callback finishes it. Cancel and denial finish it at once.
 */
package com.zenvafen.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.zenvafen.R;
import com.zenvafen.common.RouterSchema;
import com.zenvafen.common.ToastHelper;
import com.zenvafen.common.login.LoginHelper;
import com.zenvafen.common.login.LoginResp;
import com.zenvafen.common.login.UserInfo;
import com.zenvafen.common.retrofit.APIService;
import com.zenvafen.common.retrofit.ApiCallBack;
import com.zenvafen.common.retrofit.GeneralResponse;
import com.zenvafen.common.retrofit.RetrofitHelper;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import retrofit2.Call;
import retrofit2.Retrofit;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Created in onCreate. handleIntent dispatches SDK callbacks to onReq and onResp on this
     * activity.
     */
    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The third argument, true, turns on the SDK's signature check.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // This only updates what getIntent() returns. It does not call api.handleIntent.
        setIntent(intent);
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        // ERR_OK sends the code to the server. Cancel and denial show a message and finish. Any
        // other code shows errcode_unknown without calling finish.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                // The cast holds only when the response comes from a SendAuth request.
                String code =((SendAuth.Resp) resp).code;//即为所需的code
                weixinBindLogin(code);
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                Toast.makeText(this, "\u7528\u6237\u53d6\u6d88\u6388\u6743\u767b\u5f55", Toast.LENGTH_SHORT).show();
                finish();
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                Toast.makeText(this, "\u7528\u6237\u62d2\u7edd\u6388\u6743\u767b\u5f55", Toast.LENGTH_SHORT).show();
                finish();
                break;
            default:
                Toast.makeText(this, R.string.errcode_unknown, Toast.LENGTH_SHORT).show();
                break;
        }
    }

    public void weixinBindLogin(String code) {
        // Builds the service from the shared Retrofit instance and enqueues loginWeixin
        // asynchronously. The result arrives through the ApiCallBack overrides below.
        Retrofit mRetrofit = RetrofitHelper.getInstance().getRetrofit();
        APIService mAPIService = mRetrofit.create(APIService.class);
        Call<GeneralResponse<LoginResp>> call = mAPIService.loginWeixin(code);
        call.enqueue(new ApiCallBack<LoginResp>() {
            @Override
            public void onDataSuccess(LoginResp loginResp) {
                // A null reply or an empty isBindPhone, or any value other than "0" or "1",
                // neither navigates nor finishes.
                if (loginResp != null && !TextUtils.isEmpty(loginResp.isBindPhone)) {
                    if (loginResp.isBindPhone.equals("0")) {//未绑定手机号
                        Bundle bundle = new Bundle();
                        // The page is started by its class name through RouterSchema. The openid
                        // and login type are passed in the bundle.
                        bundle.putString("openId", loginResp.openid);
                        bundle.putInt("loginType",1);//微信登录
                        RouterSchema.startPage("com.zenvafen.ui.login.BindPhoneFragment", bundle);
                        WXEntryActivity.this.finish();
                    } else if (loginResp.isBindPhone.equals("1")) {
                        // A newly built UserInfo is passed, and no field of loginResp is copied
                        // into it.
                        LoginHelper.getInstance().loginSuccess(new UserInfo());
                        WXEntryActivity.this.finish();
                    }
                }
            }

            @Override
            public void onFailure(Call<GeneralResponse<LoginResp>> call, Throwable t) {
                // ApiCallBack's own failure handling runs first. The application context is used
                // for the toast because the activity finishes right after.
                super.onFailure(call, t);
                ToastHelper.longToast(WXEntryActivity.this.getApplicationContext(), "\u767b\u5f55\u5931\u8d25~");
                WXEntryActivity.this.finish();
            }
        });

    }
}
