/*
 * Runs the login flows against the API: password login, SMS-code login, requesting a code, binding
 * a phone, loginAly login and logout. Most calls publish to a LiveData that the screen observes.
 * Password and phone login share loginData, while the code, bind and logout results are reduced to
 * true or false. alyLogin instead reports through a LoginBindCallBack, and on a bound account it
 * records the login in the LoginHelper singleton. Each request is enqueued on a fresh APIService
 * from RetrofitHelper, so results arrive asynchronously, and setValue expects them on the main
 * thread.
 */
package com.zenvafen.domain.login;

import android.app.Application;
import android.arch.lifecycle.MutableLiveData;
import android.text.TextUtils;

import com.zenvafen.common.BaseBean;
import com.zenvafen.common.BaseViewModel;
import com.zenvafen.common.login.AlyLoginParams;
import com.zenvafen.common.login.LoginBindCallBack;
import com.zenvafen.common.login.LoginHelper;
import com.zenvafen.common.login.LoginResp;
import com.zenvafen.common.login.UserInfo;
import com.zenvafen.common.retrofit.APIService;
import com.zenvafen.common.retrofit.ApiCallBack;
import com.zenvafen.common.retrofit.GeneralResponse;
import com.zenvafen.common.retrofit.RetrofitHelper;

import retrofit2.Call;

/**
 * 数据解析返回
 */
public class LoginPasswordViewModel extends BaseViewModel {
    /**
     * Shared by loginByPassWod and loginByPhone, so an observer cannot tell which request produced
     * a value. Null means the request failed.
     */
    private MutableLiveData<LoginPassBean> loginData;
    /**
     * Holds true once a code request succeeds and false when it fails; the response body itself is
     * dropped.
     */
    private MutableLiveData<Boolean> verCodeData;
    private MutableLiveData<Boolean> bindData;
    private MutableLiveData<Boolean> loginOutData;
    private MutableLiveData<AlyLoginParams> loginAlyBean;

    /**
     * All five LiveData start with no value, so observers receive nothing until the first
     * response.
     */
    public LoginPasswordViewModel(Application application) {
        super(application);
        loginData = new MutableLiveData<>();
        verCodeData = new MutableLiveData<>();
        bindData = new MutableLiveData<>();
        loginOutData = new MutableLiveData<>();
        loginAlyBean = new MutableLiveData<>();
    }

    /**
     * 账号密码登录
     *
     * @param phoneNumber
     * @param password
     */
    public void loginByPassWod(String phoneNumber, String password) {
        RetrofitHelper retrofitHelper = RetrofitHelper.getInstance();
        APIService apiService = retrofitHelper.getRetrofit().create(APIService.class);
        // A successful answer is passed on whole, including its code and info. Checking code is
        // left to the observer.
        apiService.loginByPassword(phoneNumber, password).enqueue(new ApiCallBack<LoginPassBean>() {
            @Override
            public void onFailure(Call<GeneralResponse<LoginPassBean>> call, Throwable t) {
                super.onFailure(call, t);
                loginData.setValue(null);
            }

            @Override
            public void onDataSuccess(LoginPassBean loginResp) {
                loginData.setValue(loginResp);
            }
        });
    }

    /**
     * 手机验证码登录
     * @param phoneNumber
     * @param verCode
     */
    public void loginByPhone(String phoneNumber, String verCode) {
        RetrofitHelper retrofitHelper = RetrofitHelper.getInstance();
        APIService apiService = retrofitHelper.getRetrofit().create(APIService.class);
        apiService.loginByPhone(phoneNumber, verCode).enqueue(new ApiCallBack<LoginPassBean>() {
            @Override
            public void onFailure(Call<GeneralResponse<LoginPassBean>> call, Throwable t) {
                super.onFailure(call, t);
                loginData.setValue(null);
            }

            @Override
            public void onDataSuccess(LoginPassBean loginResp) {
                loginData.setValue(loginResp);
            }
        });
    }
    /**
     * 获取验证码
     * @param phoneNumber
     */
    public void getVerCode(String phoneNumber, int type) {
        RetrofitHelper retrofitHelper = RetrofitHelper.getInstance();
        APIService apiService = retrofitHelper.getRetrofit().create(APIService.class);
        // The answer is typed as LoginPassBean, but only whether the call succeeded reaches
        // verCodeData.
        apiService.getVerCode(phoneNumber, type).enqueue(new ApiCallBack<LoginPassBean>() {
            @Override
            public void onFailure(Call<GeneralResponse<LoginPassBean>> call, Throwable t) {
                super.onFailure(call, t);
                verCodeData.setValue(false);
            }

            @Override
            public void onDataSuccess(LoginPassBean loginResp) {
                verCodeData.setValue(true);
            }
        });
    }

    /**
     *
     * @param openId
     * @param phone
     * @param verCode
     * @param bindType 绑定相关：	 0、微信绑定 	1、支付宝绑定
     */
    public void bindPhone(String openId, String phone, String verCode, int bindType) {
        RetrofitHelper retrofitHelper = RetrofitHelper.getInstance();
        APIService apiService = retrofitHelper.getRetrofit().create(APIService.class);
        // openId, phone and verCode are sent to bingPhone as given, and only success or failure
        // reaches bindData.
        apiService.bingPhone(openId, phone, verCode, bindType).enqueue(new ApiCallBack<BaseBean>() {
            @Override
            public void onFailure(Call<GeneralResponse<BaseBean>> call, Throwable t) {
                super.onFailure(call, t);
                bindData.setValue(false);
            }

            @Override
            public void onDataSuccess(BaseBean loginResp) {
                bindData.setValue(true);
            }
        });
    }

    /**
     * 支付宝登录
     *
     * @param authCode
     */
    public void alyLogin(String authCode, LoginBindCallBack callBack) {
        RetrofitHelper retrofitHelper = RetrofitHelper.getInstance();
        APIService apiService = retrofitHelper.getRetrofit().create(APIService.class);
        // callBack may be null. Every use is guarded, so passing null runs the login with no
        // notification.
        apiService.loginAly(authCode).enqueue(new ApiCallBack<LoginResp>() {
            @Override
            public void onFailure(Call<GeneralResponse<LoginResp>> call, Throwable t) {
                super.onFailure(call, t);
                if(callBack != null){
                    // On failure only loginStatus(FAIL) is reported; bindStatus is not called.
                    callBack.loginStatus(LoginHelper.LoginStatus.FAIL);
                }
            }

            @Override
            public void onDataSuccess(LoginResp loginResp) {
                // A null answer or an empty isBindPhone ends here without calling callBack, and so
                // does any value other than "0" or "1".
                if (loginResp != null && !TextUtils.isEmpty(loginResp.isBindPhone)) {
                    //0 否 已注册未绑定 进行绑定界面 1 是 进行跳转主页面
                    if (loginResp.isBindPhone.equals("0")) {
                        if(callBack != null){
                            // For an unbound account, bindStatus(false) is sent without any
                            // loginStatus, and LoginHelper is left untouched.
                            callBack.bindStatus(false);
                        }
                    } else if (loginResp.isBindPhone.equals("1")) {
                        // LoginHelper.loginSuccess runs before either callback method. It receives
                        // a newly constructed UserInfo, not data taken from loginResp.
                        LoginHelper.getInstance().loginSuccess(new UserInfo());
                        if(callBack != null){
                            // bindStatus(true) is always sent before loginStatus(SUCCESS), so the
                            // caller sees the bind result first.
                            callBack.bindStatus(true);
                            callBack.loginStatus(LoginHelper.LoginStatus.SUCCESS);
                        }
                    }
                }
            }
        });
    }

    /**
     * Fetches AlyLoginParams for loginAlyBean, which is set to null if the request fails.
     */
    public void getAlyLoginParams() {
        RetrofitHelper retrofitHelper = RetrofitHelper.getInstance();
        APIService apiService = retrofitHelper.getRetrofit().create(APIService.class);
        apiService.getAlyLogin().enqueue(new ApiCallBack<AlyLoginParams>() {
            @Override
            public void onFailure(Call<GeneralResponse<AlyLoginParams>> call, Throwable t) {
                super.onFailure(call, t);
                loginAlyBean.setValue(null);
            }

            @Override
            public void onDataSuccess(AlyLoginParams alyLoginParamsBean) {
                loginAlyBean.setValue(alyLoginParamsBean);
            }
        });
    }

    /**
     * loginOutData becomes true only when the server call succeeds, and a failed request yields
     * false. Nothing local is cleared in this method.
     */
    public void loginOut() {
        RetrofitHelper retrofitHelper = RetrofitHelper.getInstance();
        APIService apiService = retrofitHelper.getRetrofit().create(APIService.class);
        apiService.loginout().enqueue(new ApiCallBack<BaseBean>() {
            @Override
            public void onFailure(Call<GeneralResponse<BaseBean>> call, Throwable t) {
                super.onFailure(call, t);
                loginOutData.setValue(false);
            }

            @Override
            public void onDataSuccess(BaseBean baseBean) {
                loginOutData.setValue(true);
            }
        });
    }

    /**
     * Each getter returns the same MutableLiveData instance created in the constructor, so
     * observers can attach at any time and receive the latest value.
     */
    public MutableLiveData<AlyLoginParams> getLoginAlyData() {
        return loginAlyBean;
    }

    public MutableLiveData<LoginPassBean> getResponsData() {
        return loginData;
    }

    public MutableLiveData<Boolean> getVerCodeData() {
        return verCodeData;
    }

    public MutableLiveData<Boolean> getBindData() {
        return bindData;
    }

    public MutableLiveData<Boolean> getLoginOutData() {
        return loginOutData;
    }
}
