/*
 * Works in two modes chosen by the pageType argument. 0, the default, is phone-and-code login. Any
 * other value changes the title and button text and hides the title-bar button. A get-code tap
 * checks the phone field and asks LoginPasswordViewModel for a code, and only a successful reply
 * starts the countdown on the nested Myhandler. A sign-in tap checks both fields and, on the login
 * page, calls loginByPhone. The result arrives through the response LiveData and either shows an
 * error or records the login and finishes the activity.
 */
package com.zenvafen.ui.login;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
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
import com.zenvafen.common.login.LoginHelper;
import com.zenvafen.domain.login.LoginPassBean;
import com.zenvafen.domain.login.LoginPasswordViewModel;

import java.lang.ref.WeakReference;

/**
 * 登录界面
 */
public class LoginPhoneFragment extends BaseFragment implements View.OnClickListener {
    AutoCompleteTextView accountName;
    Button loginBtn;
    LoginPasswordViewModel model;
    EditText verCode;
    TextView getCode;
    TextView rightBtn;
    public int pageType;

    /**
     * Lives as long as the fragment instance. Its count carries over between countdowns and goes
     * back to 60 only on MSG_STOP.
     */
    Myhandler myhandler = new Myhandler(this);
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing arguments leave pageType at 0, which selects the login page.
        Bundle bundle = getArguments();
        if(bundle != null) {
            pageType = bundle.getInt("pageType", 0);
        }
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.login_phone_fragment,container,false);

        model = ViewModelProviders.of(this).get(LoginPasswordViewModel.class);
        model.getResponsData().observe(this, new Observer<LoginPassBean>() {
            @Override
            public void onChanged(LoginPassBean response) {
                // A null response also takes the success path, with no info. It finishes the
                // activity without the checkActivity test used below.
                if(response == null ) {
                    LoginHelper.getInstance().loginSuccess(null);
                    getActivity().finish();
                    return;
                }
                // 1002 means bad credentials and 1003 a bind error. Any other code logs in with
                // response.info and closes the activity.
                if(response.code == 1002) {
                    Toast.makeText(getActivity(), "您的账号或者密码有误，请重新输入～", Toast.LENGTH_SHORT).show();
                } else if(response.code == 1003){
                    Toast.makeText(getActivity(), "绑定手机号错误～", Toast.LENGTH_SHORT).show();
                } else {
                    LoginHelper.getInstance().loginSuccess(response.info);
                    if(   checkActivity(getActivity()) ) {
                        getActivity().finish();
                    }
                }
            }
        });
        // Unlike the bind screen, the countdown starts only after the view model reports that the
        // code request succeeded. A false result does nothing here, and the button stays enabled.
        model.getVerCodeData().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean result) {
                if(result) {
                    myhandler.sendEmptyMessage(Myhandler.MSG_START);
                }
            }
        });

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    /**
     * 初始化
     * @param view
     */
    private void initView(View view){
        accountName = (AutoCompleteTextView) view.findViewById(R.id.login_account);
        verCode = (EditText)view.findViewById(R.id.login_vercode);

        loginBtn = (Button) view.findViewById(R.id.login_sign_in_button);
        loginBtn.setOnClickListener(this);
        // Both the button text and getTitle follow isLoginPage, so pageType has to be set in
        // onCreate before the view is built.
        loginBtn.setText(isLoginPage()?R.string.login:R.string.title_login_band_phone);

        getCode = (TextView) view.findViewById(R.id.login_get_code);
        getCode.setOnClickListener(this);

        // In bind mode rightBtn stays null, so the rightBtn branch in onClick never matches a
        // view.
        if(isLoginPage()){
            rightBtn =  getTitleRightButton();
            rightBtn.setVisibility(View.VISIBLE);
            rightBtn.setText(R.string.title_login_by_password);
            rightBtn.setOnClickListener(this);
        } else{
            getTitleRightButton().setVisibility(View.GONE);
        }
    }
    @Override
    public String getTitle() {
        return getString(isLoginPage()?R.string.title_login_by_phone:R.string.title_login_band_phone);
    }

    @Override
    public void onClick(View view) {
        if(loginBtn == view){
            btnCtrl();
        } else if(getCode == view){
            getVerCode();
        } else if(rightBtn == view){
            RouterSchema.startLoginPage(1);
        }
    }
    private boolean isLoginPage(){
        return  pageType == 0;
    }
    /*
     * 获取验证码
     */
    private void getVerCode(){
        if(accountName.getText() != null){
            String nameStr = accountName.getText().toString();
            if(TextUtils.isEmpty(nameStr)) {
                Toast.makeText(getActivity(), "手机号错误", Toast.LENGTH_LONG).show();
                return ;
            }
            // The type argument here is 2, where the bind screen passes 3. The view model receives
            // it unchanged.
            model.getVerCode(nameStr,2);

        }else{
            Toast.makeText(getActivity(), "手机号错误", Toast.LENGTH_LONG).show();
        }
    }
    /**
     * 手机号登录
     */
    private void btnCtrl(){
        if(accountName.getText() != null){
            String nameStr = accountName.getText().toString();
            if(TextUtils.isEmpty(nameStr)) {
                Toast.makeText(getActivity(), "手机号错误", Toast.LENGTH_LONG).show();
                return;
            }
            if(verCode.getText() != null){
                String verCodeStr = verCode.getText().toString();
                if(TextUtils.isEmpty(verCodeStr)) {
                    Toast.makeText(getActivity(), "验证码错误", Toast.LENGTH_LONG).show();
                    return;
                }else {
                    // When both fields are filled, a request is sent only in login mode. Any other
                    // pageType returns with no request and no message.
                    if(isLoginPage())
                    model.loginByPhone(nameStr,verCodeStr);
                }
            }else{
                Toast.makeText(getActivity(), "手机号错误", Toast.LENGTH_LONG).show();
                return;
            }
        }else{
            Toast.makeText(getActivity(), "手机号错误", Toast.LENGTH_LONG).show();
            return;
        }
    }
    /**
     * A positive count disables the button and shows the seconds, so 42 becomes "42s". Zero or
     * below makes the button clickable again.
     */
    public void updateVerCodeTips(int count) {
        if(count >0) {
            getCode.setClickable(false);
            String str = ""+count+"s";
            getCode.setText(str);
        } else {
            getCode.setClickable(true);
        }
    }
    /**
     * Runs the same countdown protocol as LoginHandler, bound weakly to this fragment. Because
     * MSG_START shows count-1, the first label reads "59s".
     */
    static  class Myhandler extends Handler{
        public static final int MSG_START = 1000;
        public static final int MSG_INTERVAL = 1000;
        public static final int MSG_COUNT = 1001;
        public static final int MSG_STOP = 1002;
        WeakReference<LoginPhoneFragment> weakReference;
        int count = 60;
        public Myhandler(LoginPhoneFragment fragment){
            weakReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LoginPhoneFragment fragment = weakReference.get();
            if(fragment == null)
                return;

            switch (msg.what){
                case MSG_START:
                    fragment.updateVerCodeTips(count-1);
                    sendEmptyMessageDelayed(MSG_COUNT, MSG_INTERVAL);
                    break;
                case MSG_COUNT:
                    // When count reaches 0, the button is made clickable. MSG_STOP one second
                    // later only resets count to 60 and makes no further call on the fragment.
                    if(--count == 0) {
                        fragment.updateVerCodeTips(count);
                        sendEmptyMessageDelayed(MSG_STOP, MSG_INTERVAL);
                    } else {
                        fragment.updateVerCodeTips(count);
                        sendEmptyMessageDelayed(MSG_COUNT, MSG_INTERVAL);
                    }
                    break;
                case MSG_STOP:
                    count = 60;
                    break;
                default:
                    break;
            }
        }
    }
}
