/*
 * Runs a two-tab login screen: phone number plus SMS code, or account plus password, with WeChat
 * and Alipay buttons as further routes. Clicks are checked in this fragment and passed to
 * LoginPasswordViewModel. The view model's LiveData results come back through observers set up in
 * onViewCreated, which finish the activity or show a toast. The field status records which tab is
 * active, so the shared login button knows which form to read. Myhandler runs the once-a-second
 * countdown on the code button and calls back into updateVerCodeTips.
 */
package com.zenvafen.ui.login;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvafen.BaseFragment;
import com.zenvafen.R;
import com.zenvafen.common.RouterSchema;
import com.zenvafen.common.ToastHelper;
import com.zenvafen.common.login.AlyLogin;
import com.zenvafen.common.login.AlyLoginParams;
import com.zenvafen.common.login.AuthCallBack;
import com.zenvafen.common.login.AuthResult;
import com.zenvafen.common.login.LoginBindCallBack;
import com.zenvafen.common.login.LoginHelper;
import com.zenvafen.common.util.RSAUtil2;
import com.zenvafen.domain.login.LoginPassBean;
import com.zenvafen.domain.login.LoginPasswordViewModel;
import com.zenvafen.ui.UiUtils;

import java.lang.ref.WeakReference;

public class LoginTabFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Toast texts for the input checks, shown when a field is empty or its text is null.
     */
    private static final String phoneError = "手机号错误～";
    private static final String verError = "验证码错误～";
    private static final String accountError = "账号错误～";
    private static final String passError = "密码错误～";


    AutoCompleteTextView phoneNum;
    EditText inputVerCode;
    TextView getCodeBtn;
    AutoCompleteTextView accountName;
    EditText passCode;
    Button loginBtn;

    View rbPhone;
    View rbPass;

    View backBtn;

    View tabPhone;
    View tabPassCode;
    View loginWeixin;
    View loginAly;


    View splitePhone;
    View splitePass;

    TextView txtPhone;
    TextView txtPass;


    View loginOther;

    /**
     * Created in onViewCreated and kept by ViewModelProviders for this fragment, so every request
     * and every observer below works on the same instance.
     */
    LoginPasswordViewModel model;

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {

        LayoutInflater inflate = LayoutInflater.from(getActivity());

        View mView = inflate.inflate(R.layout.login_tab_fragment, parent, false);

        setSupportAppBar(false);

        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initView(view);

        // The view model is fetched only after initView, because the observers below touch the
        // views it binds.
        model = ViewModelProviders.of(this).get(LoginPasswordViewModel.class);

        model.getResponsData().observe(this, new Observer<LoginPassBean>() {
            @Override
            public void onChanged(LoginPassBean bean) {
                // A null result is treated as a login with no user info: loginSuccess(null) is
                // called and the activity closes.
                if (bean == null) {
                    LoginHelper.getInstance().loginSuccess(null);
                    getActivity().finish();
                    return;
                }

                // Codes 1002 and 1003 only show a toast and leave the screen open; every other
                // code counts as a successful login with bean.info.
                if (bean.code == 1002) {
                    // 账号密码错误
                    ToastHelper.shortToast(getActivity(), "您的账号或者密码有误，请重新输入～");
                } else if (bean.code == 1003) {
                    ToastHelper.shortToast(getActivity(), "绑定手机号错误～");
                } else {
                    LoginHelper.getInstance().loginSuccess(bean.info);
                    if (checkActivity(getActivity())) {
                        getActivity().finish();
                    }
                }

            }
        });

        model.getVerCodeData().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean data) {
                // Only a failure is handled here. The handler's countdown is cancelled and the
                // button is re-enabled so the user can retry.
                if (!data) {
                    myhandler.removeCallbacksAndMessages(null);
                    myhandler.count = 60;
                    updateVerCodeTips(0);
                    ToastHelper.shortToast(getActivity(), "获取验证码失败，请重新尝试～");
                }
            }
        });

        // Fires after the Alipay button calls model.getAlyLoginParams(); the params it carries
        // start the Alipay authorization.
        model.getLoginAlyData().observe(this, new Observer<AlyLoginParams>() {
            @Override
            public void onChanged(AlyLoginParams bean) {
                // A null bean or an empty prestr is taken as a failed request and shows the
                // default network error instead.
                if(bean != null && !TextUtils.isEmpty(bean.prestr)){

                    final AlyLogin alyLogin = new AlyLogin(getActivity(),bean);
                    alyLogin.login();

                   // On success the auth code goes to model.alyLogin, and LoginBindCallBack
                   // reports whether the Alipay account is already bound to a phone.
                   alyLogin.setCallBack(new AuthCallBack() {
                        @Override
                        public void authSucess(final AuthResult result) {
                            model.alyLogin(result.getAuthCode(), new LoginBindCallBack() {
                                @Override
                                public void bindStatus(boolean isBind) {
                                    if(checkActivity(getActivity())){
                                        getActivity().finish();
                                    }
                                    // An unbound account opens the phone-binding page with the
                                    // Alipay open id and loginType 2. The login activity has
                                    // already been finished just above.
                                    if(!isBind){
                                        Bundle bundle = new Bundle();
                                        bundle.putString("openId",result.getAlipayOpenId());
                                        bundle.putInt("loginType",2);
                                        RouterSchema.startPage("com.zenvafen.ui.login.BindPhoneFragment",bundle);
                                    }
                                }

                                @Override
                                public void loginStatus(LoginHelper.LoginStatus status) {
                                    if (status == LoginHelper.LoginStatus.SUCCESS) {
                                        if(checkActivity(getActivity())){
                                            getActivity().finish();
                                        }
                                    }
                                }
                            });
                        }

                        @Override
                        public void authFail(String errMsg) {
                            ToastHelper.shortToast(getActivity(), "认证失败，请重新尝试～");
                        }
                    });
                }else{
                    Toast.makeText(getContext(),R.string.default_net_error_tips,Toast.LENGTH_LONG).show();
                }
            }

        });
    }

    @Override
    public String getTitle() {
        return getString(R.string.title_login);
    }

    /**
     * Returns a new fragment each time, with no arguments set.
     */
    public static LoginTabFragment getInstance() {
        return new LoginTabFragment();
    }


    /**
     * Binds every view and its click listener. selectPhoneStyle runs before the listeners are set,
     * so the screen opens on the phone tab with status 0.
     */
    private void initView(View inflate) {

        rbPhone = inflate.findViewById(R.id.login_phone);
        rbPass = inflate.findViewById(R.id.login_pass);

        tabPhone = inflate.findViewById(R.id.login_view_phone);
        tabPassCode = inflate.findViewById(R.id.login_view_pass);

        splitePhone = inflate.findViewById(R.id.login_splite_1);
        splitePass = inflate.findViewById(R.id.login_splite_2);

        txtPhone = inflate.findViewById(R.id.login_phone_txt);
        txtPass = inflate.findViewById(R.id.login_pass_txt);

        loginOther = inflate.findViewById(R.id.login_other);

        selectPhoneStyle();

        rbPhone.setOnClickListener(this);
        rbPass.setOnClickListener(this);


        phoneNum = inflate.findViewById(R.id.login_phone_input);
        inputVerCode = inflate.findViewById(R.id.login_vercode_input);
        getCodeBtn = inflate.findViewById(R.id.login_get_vercode_btn);
        getCodeBtn.setOnClickListener(this);


        accountName = inflate.findViewById(R.id.login_account_input);
        passCode = inflate.findViewById(R.id.login_password_input);

        loginBtn = inflate.findViewById(R.id.login_sign_in_button);
        loginBtn.setOnClickListener(this);

        backBtn = inflate.findViewById(R.id.login_back);
        backBtn.setOnClickListener(this);

        loginWeixin = inflate.findViewById(R.id.login_weixin);
        loginWeixin.setOnClickListener(this);


        loginAly = inflate.findViewById(R.id.login_aly);
        loginAly.setOnClickListener(this);

    }


    /**
     * Asks for an SMS login code for the entered phone number. An empty or null field only shows a
     * toast.
     */
    private void getVerCode() {
        if (phoneNum.getText() != null) {
            String phone = phoneNum.getText().toString();

            if (TextUtils.isEmpty(phone)) {
                Toast.makeText(getActivity(), phoneError, Toast.LENGTH_LONG).show();
                return;
            }
            // The countdown starts before the request is sent, so the button is disabled at once.
            // If the request fails, the verCodeData observer cancels the countdown.
            myhandler.sendEmptyMessage(Myhandler.MSG_START);
            model.getVerCode(phone, LoginUtil.CODE_TYPE_LOGIN);

        } else {
            Toast.makeText(getActivity(), phoneError, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Checks the phone number first, then the code, and stops at the first empty field with its
     * own toast. Only then does it call model.loginByPhone.
     */
    private void btnByPhoneCtrl() {
        if (phoneNum.getText() != null) {
            String phone = phoneNum.getText().toString();
            if (TextUtils.isEmpty(phone)) {
                Toast.makeText(getActivity(), phoneError, Toast.LENGTH_LONG).show();
                return;
            }

            if (inputVerCode.getText() != null) {
                String verCode = inputVerCode.getText().toString();
                if (TextUtils.isEmpty(verCode)) {
                    Toast.makeText(getActivity(), verError, Toast.LENGTH_LONG).show();
                    return;
                }

                model.loginByPhone(phone, verCode);
            } else {
                Toast.makeText(getActivity(), verError, Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(getActivity(), phoneError, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Same checks as btnByPhoneCtrl for the password tab: account first, then password.
     */
    private void btnByAccountCtrl() {
        if (accountName.getText() != null) {
            String account = accountName.getText().toString();
            if (TextUtils.isEmpty(account)) {
                Toast.makeText(getActivity(), accountError, Toast.LENGTH_LONG).show();
                return;
            }
            if (passCode.getText() != null) {
                String pass = passCode.getText().toString();
                if (TextUtils.isEmpty(pass)) {
                    Toast.makeText(getActivity(), passError, Toast.LENGTH_LONG).show();
                    return;
                }

                // Both values are encrypted with the public key from RSAUtil2 before they leave
                // the fragment.
                String encryptAcccount = RSAUtil2.encryptByPublic(getActivity(), account);
                String encryptPass = RSAUtil2.encryptByPublic(getActivity(), pass);

                // Uri.encode percent-escapes URI-reserved characters in the encrypted strings
                // before they go to the view model.
                model.loginByPassWod(Uri.encode(encryptAcccount), Uri.encode(encryptPass));
            } else {
                Toast.makeText(getActivity(), passError, Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(getActivity(), accountError, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Static nested class, so it holds no implicit reference to the fragment. It reaches the
     * fragment only through the weak reference and is driven by delayed messages posted to itself.
     */
    static class Myhandler extends Handler {

        /**
         * MSG_START, MSG_COUNT and MSG_STOP are message ids. MSG_INTERVAL is the delay in
         * milliseconds between ticks.
         */
        public static final int MSG_START = 1000;
        public static final int MSG_COUNT = 1001;
        public static final int MSG_STOP = 1002;
        public static final int MSG_INTERVAL = 1000;

        /**
         * Weak, so pending delayed messages do not keep a closed fragment in memory.
         */
        WeakReference<LoginTabFragment> weakReference;

        public Myhandler(LoginTabFragment fragment) {
            weakReference = new WeakReference<>(fragment);
        }

        /**
         * Remaining seconds. It starts at 60 and is restored to 60 only by MSG_STOP or a failed
         * code request, so a new countdown reuses whatever value is left here.
         */
        int count = 60;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // After the fragment has been collected, messages are dropped and the countdown chain
            // stops.
            LoginTabFragment fragment = weakReference.get();
            if (fragment == null) {
                return;
            }

            switch (msg.what) {
                // Shows the first value at once. With count at 60 the button reads 59s, and the
                // first MSG_COUNT one second later sets count to 59.
                case MSG_START:
                    fragment.updateVerCodeTips(count - 1);
                    sendEmptyMessageDelayed(MSG_COUNT, MSG_INTERVAL);
                    break;
                // Each tick decrements and reschedules itself. The chain stops only when count
                // reaches 0 or when the queue is cleared from outside.
                case MSG_COUNT:
                    count--;
                    // At zero, updateVerCodeTips(0) re-enables the button straight away. MSG_STOP
                    // follows a second later to restore count to 60.
                    if (count == 0) {
                        fragment.updateVerCodeTips(count);
                        sendEmptyMessageDelayed(MSG_STOP, MSG_INTERVAL);
                        break;
                    }
                    fragment.updateVerCodeTips(count);
                    sendEmptyMessageDelayed(MSG_COUNT, MSG_INTERVAL);
                    break;

                case MSG_STOP:
                    count = 60;
                    fragment.updateVerCodeTips(0);
                    break;
            }
        }
    }
    ;

    /**
     * Created along with the fragment and tied to the main thread's looper when the fragment is
     * constructed.
     */
    Myhandler myhandler = new Myhandler(this);

    /**
     * A positive count disables the button and shows it in seconds, for example 42 shows 42s. Zero
     * or less makes it clickable again and restores the default label.
     */
    public void updateVerCodeTips(int count) {
        if (count > 0) {
            getCodeBtn.setClickable(false);
            String text = count + "s";
            getCodeBtn.setText(text);
        } else {
            getCodeBtn.setClickable(true);
            getCodeBtn.setText("获取验证码");
        }
    }

    @Override
    public void onClick(View view) {

        // Views are matched by reference, so each branch needs its field already set by initView.
        if (loginBtn == view) {

            if (status == 0) {
                //手机号登录
                btnByPhoneCtrl();
            } else {
                // 密码登录
                btnByAccountCtrl();
            }

        } else if (getCodeBtn == view) {
            getVerCode();
        } else if (rbPhone == view) {
            selectPhoneStyle();
        } else if (rbPass == view) {
            selectPassStyle();
        } else if (backBtn == view) {
            onBackPressed();
        } else if (loginWeixin == view) {
            // The activity closes right after the WeChat login is started; any result arrives
            // outside this fragment.
            LoginHelper.getInstance().wxLogin(getActivity());
            getActivity().finish();
        }else if(loginAly == view){
            // Only sends the params request. The Alipay flow goes on in the loginAlyData observer.
            model.getAlyLoginParams();
        }
    }

    private int status = 0; //0手机号登录       1密码登录

    /**
     * Shows the phone form and the third-party login area, and marks the phone tab with the theme
     * color. It also sets status to 0 so the login button reads the phone form.
     */
    private void selectPhoneStyle() {

        tabPhone.setVisibility(View.VISIBLE);
        tabPassCode.setVisibility(View.GONE);

        txtPhone.setTextColor(UiUtils.getColor(getActivity(), R.color.color_theme));

        splitePhone.setBackgroundColor(UiUtils.getColor(getActivity(), R.color.color_theme));

        splitePass.setBackgroundColor(UiUtils.getColor(getActivity(), R.color.colorTextSecond));

        txtPass.setTextColor(UiUtils.getColor(getActivity(), R.color.colorTextSecond));

        loginOther.setVisibility(View.VISIBLE);

        status = 0;
    }

    /**
     * Mirror of selectPhoneStyle: shows the password form, hides the third-party login area and
     * sets status to 1.
     */
    private void selectPassStyle() {

        tabPhone.setVisibility(View.GONE);
        tabPassCode.setVisibility(View.VISIBLE);

        txtPhone.setTextColor(UiUtils.getColor(getActivity(), R.color.colorTextSecond));

        txtPass.setTextColor(UiUtils.getColor(getActivity(), R.color.color_theme));

        splitePhone.setBackgroundColor(UiUtils.getColor(getActivity(), R.color.colorTextSecond));
        splitePass.setBackgroundColor(UiUtils.getColor(getActivity(), R.color.color_theme));

        loginOther.setVisibility(View.GONE);

        status = 1;
    }
}
