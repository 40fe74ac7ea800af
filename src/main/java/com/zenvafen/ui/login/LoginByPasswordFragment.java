/*
 * Signs in with an account name and a password. A tap on the sign-in button checks that both
 * fields are non-empty, shows a short notice and calls loginByPassWod on a fragment-scoped
 * LoginPasswordViewModel. The result comes back through the view model's response LiveData. Its
 * observer either shows a bad-credentials message, or records the login with the returned info and
 * finishes the host activity. This fragment reads no arguments and runs no countdown.
 */
package com.zenvafen.ui.login;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.zenvafen.BaseFragment;
import com.zenvafen.R;
import com.zenvafen.common.login.LoginHelper;
import com.zenvafen.domain.login.LoginPassBean;
import com.zenvafen.domain.login.LoginPasswordViewModel;

public class LoginByPasswordFragment extends BaseFragment implements View.OnClickListener {

    AutoCompleteTextView accountName;
    EditText editPassWord;
    Button loginBtn;
    LoginPasswordViewModel model;
    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.login_password_fragment,container,false);
        // Scoped to this fragment, so its response LiveData is separate from the one held by the
        // phone-login fragment, even though both use the same class.
        model = ViewModelProviders.of(this).get(LoginPasswordViewModel.class);
        model.getResponsData().observe(this, new Observer<LoginPassBean>() {
                    @Override
                    public void onChanged(LoginPassBean response) {
                        // A failed request (null) stays here; its error was toasted. 10001 is the
                        // only code treated as bad credentials. Every other code records the login
                        // and finishes the activity.
                        if(response == null) {
                            return;
                        }
                        if(response.code == 10001) {
                            Toast.makeText(getActivity(), "您的账号或者密码有误，请重新输入～", Toast.LENGTH_SHORT).show();
                        } else {
                            LoginHelper.getInstance().loginSuccess(response.info);
                            // The login is recorded either way. Only closing the host activity
                            // depends on checkActivity accepting it.
                            if(   checkActivity(getActivity()) ) {
                                getActivity().finish();
                            }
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
     * Only the sign-in button gets a listener, and onClick matches against it by reference.
     */
    private void initView(View view){
        accountName = (AutoCompleteTextView) view.findViewById(R.id.login_account);
        editPassWord = (EditText)view.findViewById(R.id.login_password);
        loginBtn = (Button) view.findViewById(R.id.login_sign_in_button);
        loginBtn.setOnClickListener(this);
    }
    @Override
    public String getTitle() {
        return getString(R.string.title_station_list);
    }

    @Override
    public void onClick(View view) {
        // Checks the account first and then the password. Each failed check toasts and returns, so
        // a request is sent only when both fields are non-empty.
        if(loginBtn == view){

            if(accountName.getText() != null){
                String nameStr = accountName.getText().toString();
                if(TextUtils.isEmpty(nameStr)){
                    Toast.makeText(getActivity(), "手机号错误", Toast.LENGTH_LONG).show();
                    return;
                } else {
                    if(editPassWord.getText() != null) {
                        String passWord = editPassWord.getText().toString();
                        if(TextUtils.isEmpty(passWord)) {
                            Toast.makeText(getActivity(), "验证码错误", Toast.LENGTH_LONG).show();
                            return;
                        } else {
                            // Shown before the request is sent, whatever its outcome turns out to
                            // be.
                            Toast.makeText(getActivity(),"账号密码登录",Toast.LENGTH_SHORT).show();
                            model.loginByPassWod(nameStr,passWord);
                        }
                    }else {
                        Toast.makeText(getActivity(), "手机号错误", Toast.LENGTH_LONG).show();
                    }
                }
            }else {
                Toast.makeText(getActivity(), "手机号错误", Toast.LENGTH_LONG).show();
            }
        }
    }
}
