/*
 * Binds a phone number to the account whose openId comes in the fragment arguments, using a
 * one-time code sent to that phone. A tap on the get-code button checks the phone field, starts a
 * countdown on the nested Myhandler and asks a fragment-scoped LoginPasswordViewModel for a code.
 * If that request fails, the countdown stops early. A tap on the login button checks the phone and
 * code fields and calls bindPhone. When the view model reports true, the login is recorded with no
 * info and the host activity is finished. The handler and the fragment share the countdown through
 * Myhandler.count and updateVerCodeTips.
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvafen.BaseFragment;
import com.zenvafen.R;
import com.zenvafen.common.login.LoginHelper;
import com.zenvafen.domain.login.LoginPasswordViewModel;

import java.lang.ref.WeakReference;

public class BindPhoneFragment extends BaseFragment implements View.OnClickListener {

    ImageView backBtn;
    int loginType;
    TextView getCodeBtn;
    AutoCompleteTextView phoneNum;
    EditText inputVerCode;
    Button loginBtn;
    String openId;
    LoginPasswordViewModel model;
   /**
    * Created with the fragment instance, so a running countdown survives a rebuilt view, and
    * initView then points getCodeBtn at the new button. It holds the fragment only weakly.
    */
   Myhandler myhandler=new Myhandler(this);
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, openId stays null and loginType stays 0. With arguments but a missing
        // key, they default to an empty string and 1. Both go to bindPhone unchanged.
        Bundle bundle = getArguments();
        if(bundle !=null ){
            openId = bundle.getString("openId","");
            loginType = bundle.getInt("loginType",1);
        }
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.login_bind_phone_fragment,container,false);
        setSupportAppBar(false);
        // Scoped to this fragment, so this instance and its LiveData are separate from those of
        // the other login fragments that use the same class.
        model = ViewModelProviders.of(this).get(LoginPasswordViewModel.class);
        // Callbacks use the fragment as lifecycle owner. A false bind result does nothing in this
        // observer.
        model.getBindData().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean result) {
                if(result) {
                    LoginHelper.getInstance().loginSuccess(null);
                    // The login is recorded before this check. Only the finish depends on
                    // checkActivity accepting the activity.
                    if(   checkActivity(getActivity()) ) {
                        getActivity().finish();
                    }
                }
            }
        });

        model.getVerCodeData().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean result) {
                // Only a failed code request is handled here. The countdown has already started on
                // the tap, so it is stopped and the button is re-enabled at once for a retry.
                if(!result) {
                    myhandler.removeCallbacksAndMessages(null);
                    myhandler.count = 60;
                    updateVerCodeTips(0);
                    Toast.makeText(getActivity(), "获取验证码失败，请重新尝试～", Toast.LENGTH_SHORT).show();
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
     * Must run before any tap is handled, because onClick matches the clicked view against these
     * fields by reference.
     */
    private void initView(View view){
        loginBtn = (Button) view.findViewById(R.id.login_sign_in_button);
        loginBtn.setOnClickListener(this);
        phoneNum = (AutoCompleteTextView) view.findViewById(R.id.login_phone_input);
        inputVerCode = (EditText)view.findViewById(R.id.login_vercode_input);
        getCodeBtn=(TextView) view.findViewById(R.id.login_get_vercode_btn);
        getCodeBtn.setOnClickListener(this);
        backBtn = (ImageView)view.findViewById(R.id.login_back);
        backBtn.setOnClickListener(this);
    }
    @Override
    public String getTitle() {
        return  getString(R.string.title_login_band_phone);
    }

    @Override
    public void onClick(View view) {
        if(loginBtn  == view ){
            btnCtrl();
        } else if(getCodeBtn == view){
            getVerCode();
        } else if(backBtn == view){
            onBackPressed();
        }
    }
    private static final String phoneError = "手机号错误～";
    private static final String verError = "验证码错误～";
    /**
     * Starts the countdown before the request goes out, so the button is disabled straight away.
     * The second argument, 3, is handed to the view model as is.
     */
    private void getVerCode() {
        if(phoneNum.getText() != null){
            String nameStr = phoneNum.getText().toString();
            if(TextUtils.isEmpty(nameStr)) {
                Toast.makeText(getActivity(), phoneError, Toast.LENGTH_LONG).show();
                return;
            }
            // Queues MSG_START rather than running it inline, so the label changes when the
            // message is handled, not inside this call.
            myhandler.sendEmptyMessage(Myhandler.MSG_START);
            model.getVerCode(nameStr,3);
        }else{
            Toast.makeText(getActivity(), phoneError, Toast.LENGTH_LONG).show();
            return;
        }
    }
    /**
     * Checks the phone field first and then the code field, and toasts only the first error. The
     * request is sent only when both are non-empty, together with the openId and loginType read in
     * onCreate.
     */
    private void btnCtrl(){
        if(phoneNum.getText() != null){
            String nameStr = phoneNum.getText().toString();
            if(TextUtils.isEmpty(nameStr)) {
                Toast.makeText(getActivity(), phoneError, Toast.LENGTH_LONG).show();
                return;
            }
            if(inputVerCode.getText() != null){
                String verCode = inputVerCode.getText().toString();
                if(TextUtils.isEmpty(verCode)) {
                    Toast.makeText(getActivity(), verError, Toast.LENGTH_LONG).show();
                    return;
                }
                model.bindPhone(openId,nameStr,verCode,loginType);
            }else{
                Toast.makeText(getActivity(), verError, Toast.LENGTH_LONG).show();
                return;
            }
        }else{
            Toast.makeText(getActivity(), phoneError, Toast.LENGTH_LONG).show();
            return;
        }
    }
    /**
     * A positive count disables the button and shows the seconds, so 59 becomes "59s". Zero or
     * below re-enables it and restores the default label.
     */
    public void updateVerCodeTips(int count) {
        if(count  > 0 ) {
            getCodeBtn.setClickable(false);
            String str = ""+count+"s";
            getCodeBtn.setText(str);
        } else {
            getCodeBtn.setClickable(true);
            getCodeBtn.setText("获取验证码");
        }
    }
    /**
     * Static, with a weak reference, so delayed messages still in the queue do not keep the
     * fragment reachable. Once the fragment is gone, the next message is dropped and the chain of
     * delayed messages ends.
     */
    static  class Myhandler extends Handler{
        public static final int MSG_START = 1000;
        /**
         * Used as a delay in milliseconds, not as a message code, even though its value equals
         * MSG_START.
         */
        public static final int MSG_INTERVAL = 1000;
        public static final int MSG_COUNT = 1001;
        public static final int MSG_STOP = 1002;
        WeakReference<BindPhoneFragment> weakReference;
        /**
         * Shared across restarts. Only MSG_STOP or a failed code request puts it back to 60, so a
         * restart before STOP continues from the remaining value.
         */
        int count = 60;
        public Myhandler(BindPhoneFragment fragment){
            weakReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            BindPhoneFragment fragment = weakReference.get();
            if(fragment == null)
                return;

            switch (msg.what){
                // Shows count-1 but leaves count as it is. From 60 it shows "59s", and one second
                // later the first MSG_COUNT lowers count to 59.
                case MSG_START:
                    fragment.updateVerCodeTips(count-1);
                    sendEmptyMessageDelayed(MSG_COUNT, MSG_INTERVAL);
                    break;
                case MSG_COUNT:
                    // Each tick lowers count by one and schedules the next tick. At 0 the button
                    // is re-enabled, and MSG_STOP follows one second later.
                    if(--count == 0) {
                        fragment.updateVerCodeTips(count);
                        sendEmptyMessageDelayed(MSG_STOP, MSG_INTERVAL);
                    } else {
                        fragment.updateVerCodeTips(count);
                        sendEmptyMessageDelayed(MSG_COUNT, MSG_INTERVAL);
                    }
                    break;
                case MSG_STOP:
                    // Resets the count for the next tap and repeats the zero update. The label was
                    // already restored when count reached 0.
                    count = 60;
                    fragment.updateVerCodeTips(0);
                    break;
                default:
                    break;
            }
        }
    }
}
