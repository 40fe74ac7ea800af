/*
 * Lets the user enter an amount and top it up through WeChat or Alipay. Two radio buttons are kept
 * mutually exclusive, and the pay area reads the amount, shows a blocking loading dialog and asks
 * WalletViewModel for pay parameters for the chosen channel. The answer comes back through two
 * LiveData observers, which close the dialog and either show a network error toast or hand the
 * parameters to the matching pay implementation. Only the Alipay path registers a callback, which
 * finishes the activity on success.
 */
package com.zenvafen.ui.pay;

import android.app.AlertDialog;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import com.zenvafen.BaseFragment;
import com.zenvafen.R;
import com.zenvafen.common.ToastHelper;
import com.zenvafen.common.pay.PayCallBack;
import com.zenvafen.common.pay.aly.AlyPayImpl;
import com.zenvafen.common.pay.aly.AlyPayParams;
import com.zenvafen.common.pay.weixin.WeixinPayImpl;
import com.zenvafen.common.pay.weixin.WeixinPayParams;
import com.zenvafen.domain.wallet.WalletViewModel;
import com.zenvafen.ui.StringUtil;

public class CashBoardFragment extends BaseFragment implements View.OnClickListener{

    private View alyPay;
    private View weixinPay;
    private RadioButton alyRb;
    private RadioButton wxinRb;
    private EditText editText;
    private View payBtnArea;
    private WalletViewModel model;
    private AlertDialog alertDialog;

    @Override
    public View onCreateContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LayoutInflater _inflater = LayoutInflater.from(getActivity());
        return _inflater.inflate(R.layout.cash_list_fragment, container,false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        // The observers are tied to the fragment's lifecycle and must exist before payBtn fires,
        // because payBtn only triggers the request and the result reaches the screen solely
        // through these callbacks.
        model = ViewModelProviders.of(this).get(WalletViewModel.class);
        model.getChargeWxinData().observe(this, new Observer<WeixinPayParams>() {
            @Override
            public void onChanged(@Nullable WeixinPayParams weixinPayParams) {
                dismissLoadingDialog();
                // A null value means fetching the parameters failed; the dialog is already
                // dismissed above, so the user can press pay again.
                if(weixinPayParams == null){
                    Toast.makeText(getContext(), R.string.default_net_error_tips, Toast.LENGTH_LONG).show();
                }else{
                    new WeixinPayImpl(getActivity(), weixinPayParams).pay();
                }
            }
        });
        model.getChargeAlyData().observe(this, new Observer<AlyPayParams>() {
            @Override
            public void onChanged(@Nullable AlyPayParams alyPayParams) {
                dismissLoadingDialog();
                if(alyPayParams == null){
                    Toast.makeText(getContext(), R.string.default_net_error_tips, Toast.LENGTH_LONG).show();
                }else{
                    AlyPayImpl impl = new AlyPayImpl(getActivity(), alyPayParams);
                    impl.setCallBack(new PayCallBack() {
                        @Override
                        public void paySuccess(String message) {
                            ToastHelper.shortToast(getActivity(), "支付成功～");
                            getActivity().finish();
                        }
                        @Override
                        public void payFail(String message) {
                            ToastHelper.shortToast(getActivity(), "支付失败～");
                        }
                    });
                    impl.pay();
                }
            }
        });
    }

    @Override
    public String getTitle() {
        return getString(R.string.title_cash);
    }

    public static CashBoardFragment getInstance(){
        CashBoardFragment fragment = new CashBoardFragment();
        return fragment;
    }

    private void initView(View view){
        alyPay = view.findViewById(R.id.cash_pay_aly);
        alyRb = view.findViewById(R.id.cash_aly_rb);
        alyPay.setOnClickListener(this);
        wxinRb = view.findViewById(R.id.cash_weixin_rb);
        weixinPay = view.findViewById(R.id.cash_pay_weixin);
        weixinPay.setOnClickListener(this);
        // WeChat is preselected before the listeners below are attached, so this call does not
        // touch alyRb.
        wxinRb.setChecked(true);
        editText = view.findViewById(R.id.wallet_input);
        // Each listener sets the other button to the opposite state. The chain stops after one hop
        // because CompoundButton only notifies when the checked state really changes: checking
        // alyRb unchecks wxinRb, whose listener calls alyRb.setChecked(true), which is already
        // true.
        alyRb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                wxinRb.setChecked(!b);
            }
        });
        wxinRb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                alyRb.setChecked(!b);
            }
        });
        payBtnArea = view.findViewById(R.id.cash_btn_ctrl);
        payBtnArea.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v == alyPay) {
            setAlyPayCheck();
        }else if(v == weixinPay){
            setWxinPayCheck();
        }else if(v == payBtnArea){
            payBtn();
        }
    }

    /**
     * Both buttons are set directly, so the outcome does not depend on the listener chain.
     */
    private void setAlyPayCheck(){
        alyRb.setChecked(true);
        wxinRb.setChecked(false);
    }

    private void setWxinPayCheck(){
        alyRb.setChecked(false);
        wxinRb.setChecked(true);
    }

    /**
     * Only an empty field is rejected here; the trimmed text goes to StringUtil.string2Float and
     * whatever value it returns is sent. The channel is decided by wxinRb alone, so anything not
     * checked as WeChat goes to Alipay.
     */
    private void payBtn(){
        if(!TextUtils.isEmpty(editText.getText())){
            showLoadingDialog();
            float value = StringUtil.string2Float(editText.getText().toString().trim());
            if(wxinRb.isChecked()){
                model.getWeiXinPayParams(value);
            }else {
                model.getAlyPayParams(value);
            }
        }else {
            ToastHelper.longToast(getActivity(),"输入金额有误～");
        }
    }
    /**
     * A new dialog is built on each call and stored in alertDialog, which dismissLoadingDialog
     * closes when an observer fires.
     */
    private void showLoadingDialog(){
        alertDialog = new AlertDialog.Builder(getActivity()).create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable());
        alertDialog.setCancelable(true);
        // Returning true consumes Back and Search, so even though the dialog is cancelable those
        // keys cannot close it; together with setCanceledOnTouchOutside(false), only the
        // observers' dismiss call ends it.
        alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
        alertDialog.show();
        // Called after show() because an AlertDialog builds its own content when first shown; the
        // loading layout then replaces that content.
        alertDialog.setContentView(R.layout.loading_alert);
        alertDialog.setCanceledOnTouchOutside(false);               //此处可以设置点击屏幕其他地方不消失
    }

    /**
     * The null and isShowing checks let the observers call this even when no dialog was opened.
     */
    private void dismissLoadingDialog(){
        if(alertDialog != null && alertDialog.isShowing()){
            alertDialog.dismiss();
        }
    }
}
