/*
 * Drives the "mine" tab: a header with the user's avatar, nickname, phone and wallet amount, plus
 * a set of entries that open other pages through RouterSchema. The fragment registers as a
 * LoginHelper callback in onCreate and unregisters in onDestroy. On every resume, a signed-in user
 * triggers a MineViewModel refresh whose user LiveData fills the header. A signed-out user instead
 * gets a reset header and a login prompt. Most entries check the login state first and show the
 * same prompt instead of navigating.
 */
package com.zenvafen.ui.mine;

import android.app.Dialog;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.zenvafen.BaseFragment;
import com.zenvafen.MainActivity;
import com.zenvafen.R;
import com.zenvafen.common.RouterSchema;
import com.zenvafen.common.login.LoginHelper;
import com.zenvafen.domain.mine.MineViewModel;
import com.zenvafen.domain.mine.PersonalInfoData;
import com.zenvafen.ui.StringUtil;
import com.zenvafen.ui.UiUtils;
import com.facebook.drawee.view.SimpleDraweeView;

public class MineHomeFragment extends BaseFragment implements View.OnClickListener,
        LoginHelper.LoginCallBack {



    View orderListView;

    View collection;
    View invoiceView;
    View mineService;

    View newsList;
    View userSetting;
    View mywalllet;
    TextView moneyAmount;

    TextView userPhone;
    TextView userNick;
    SimpleDraweeView userAvar;
    View userArea;

    /**
     * Created in onCreateContentView, which runs before onViewCreated observes it and before
     * onResume asks it to pull data.
     */
    private MineViewModel model;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister call in onDestroy, so LoginHelper only holds this fragment
        // between those two callbacks.
        LoginHelper.getInstance().register(this);

    }
    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.mine_fragment,container,false);
        setSupportAppBar(false);
        model = ViewModelProviders.of(this).get(MineViewModel.class);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        MainActivity activity = (MainActivity) getActivity();
        // This runs on every resume, so coming back from the login page or from any entry page
        // either refreshes the header or resets it and prompts again.
        if (LoginHelper.getInstance().isLogin()){
            model.pullData();
        }else {
            clearView();
            login();

        }

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public static MineHomeFragment getInstance(){
        return new MineHomeFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        // Each emission goes through updateView, where null data resets the header.
        model.getUserData().observe(this, new Observer<PersonalInfoData>() {
            @Override
            public void onChanged(PersonalInfoData data) {
                updateView(data);
            }
        });
    }

    @Override
    public String getTitle() {
        return getString(R.string.tab_mine);
    }

    private void initView(View view){
        userAvar = view.findViewById(R.id.mine_portrait);
        userNick = view.findViewById(R.id.mine_nick_name);
        userPhone = view.findViewById(R.id.mine_phone);
        orderListView = view.findViewById(R.id.mine_order_list);
        orderListView.setOnClickListener(this);

        mineService = view.findViewById(R.id.mine_service);
        mineService.setOnClickListener(this);


        newsList = view.findViewById(R.id.mine_info);
        newsList.setOnClickListener(this);


        userSetting = view.findViewById(R.id.mine_setting);
        userSetting.setOnClickListener(this);

        moneyAmount = view.findViewById(R.id.mine_money);
        mywalllet = view.findViewById(R.id.mine_wallet);
        mywalllet.setOnClickListener(this);

        collection = view.findViewById(R.id.mine_collect);
        collection.setOnClickListener(this);

        invoiceView = view.findViewById(R.id.mine_invoice);
        invoiceView.setOnClickListener(this);

        userArea = view.findViewById(R.id.mine_info_area);
        userArea.setOnClickListener(this);

    }

    /**
     * Null data resets the header through clearView. Otherwise the fields are filled, and the
     * amount is formatted by StringUtil.float2String before setTextView writes it.
     */
    private void updateView(PersonalInfoData data){
        if (data == null){
            clearView();
        }else {
            userPhone.setText(data.phone);
            userNick.setText(data.nickName);
            userAvar.setImageURI(data.headImage);
            setTextView(moneyAmount,StringUtil.float2String(data.totalAmount));
        }
    }

    /**
     * Holds the last login dialog built, so login() can tell whether one is already on screen.
     */
    Dialog loginDialog;
    private void login(){
        // While the last dialog still shows, no second one is built over it.
        if (getActivity() == null || (loginDialog != null && loginDialog.isShowing())){
            return;
        }

        loginDialog = UiUtils.createDialog(getActivity(), R.drawable.dialog_login_icon, "提示",
                "您还没有登录，请先登录或注册再进行此操作", "去登录", new UiUtils.DialogBack() {
                    @Override
                    public void onButtonOk(Dialog dialog) {
                        dialog.dismiss();
                        // Builds an ARouter postcard for the default activity path, naming the
                        // login fragment as an extra. LogisticsCenter.completion resolves the
                        // destination class, so a plain explicit Intent can carry the postcard's
                        // extras.
                        Postcard postcard = ARouter.getInstance().build("/app/DefaultActivity")
                                .withString("fragmentName","com.zenvafen.ui.login.LoginTabFragment");
                        LogisticsCenter.completion(postcard);
                        Intent it = new Intent(getActivity(), postcard.getDestination());
                        it.putExtras(postcard.getExtras());
                        // Started with request code 10001. onActivityResult only forwards to
                        // super, and the header is refreshed by the next onResume.
                        startActivityForResult(it,10001);

                    }

                    @Override
                    public void onButtoCancel(Dialog dialog) {
                        dialog.dismiss();
                    }
                }, false);
        // Shows the dialog only if it is not already visible.
        if (!loginDialog.isShowing()){
            loginDialog.show();
        }


    }
    @Override
    public void onClick(View v) {
        if (v == orderListView){
            if (!LoginHelper.getInstance().isLogin()){
                login();
                return;
            }
            RouterSchema.startPage("com.zenvafen.ui.order.OrderListFragment",new Bundle());
        } else if (mineService == v){
            RouterSchema.startPage("com.zenvafen.ui.ServiceFragment",new Bundle());
        }else if (newsList == v){
            if (!LoginHelper.getInstance().isLogin()){
                login();
                return;
            }
            RouterSchema.startPage("com.zenvafen.ui.NewsFragment",new Bundle());
        }else if (userSetting == v){
            RouterSchema.startPage("com.zenvafen.ui.mine.SettingFragment",new Bundle());
        }else if (collection == v){
            if (!LoginHelper.getInstance().isLogin()){
                login();
                return;
            }
            RouterSchema.startPage("com.zenvafen.ui.CollectionListFragment",new Bundle());
        }
        else if (mywalllet == v){
            if (!LoginHelper.getInstance().isLogin()){
                login();
                return;
            }
            RouterSchema.startPage("com.zenvafen.ui.pay.WalletFragment",new Bundle());
        }else if (invoiceView == v){
            if (!LoginHelper.getInstance().isLogin()){
                login();
                return;
            }
            RouterSchema.startPage("com.zenvafen.ui.invoice.InvoiceListTabFragment",new Bundle());
        }else if (userArea == v){
            if (!LoginHelper.getInstance().isLogin()){
                login();
                return;
            }
        }
    }

    /**
     * Resets the header to empty text and an empty avatar URI, with "0" for the amount. It is used
     * both for null user data and for a signed-out resume.
     */
    private void clearView(){
        userPhone.setText("");
        userNick.setText("");
        userAvar.setImageURI("");
        moneyAmount.setText("0");
    }

    @Override
    public void loginStatus(LoginHelper.LoginStatus status) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LoginHelper.getInstance().unregister(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

}
