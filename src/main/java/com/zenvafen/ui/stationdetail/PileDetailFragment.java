/*
 * Shows one charging gun's details and drives a single control button that starts a charge, stops
 * a parallel charge or books the gun. onCreate reads portId and qrCode from the arguments.
 * onViewCreated asks PileDetailViewModel for the detail and observes five LiveData streams:
 * detail, start result, balance, sub-account list and end result. The latest detail is cached in
 * dataBean and sets the button's label, visibility and action. The balance cached in
 * remainMoneyRsp decides whether a low-balance dialog appears before a normal start.
 * Parallel-charge starts go through an account-picker dialog built from the nested
 * AccountListAdapter and AccoutListHolder.
 */
package com.zenvafen.ui.stationdetail;

import android.app.Activity;
import android.app.Dialog;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvafen.BaseFragment;
import com.zenvafen.R;
import com.zenvafen.common.RouterSchema;
import com.zenvafen.common.ToastHelper;
import com.zenvafen.common.login.SubAccoutItem;
import com.zenvafen.common.login.SubAccoutList;
import com.zenvafen.domain.EndChargeRsp;
import com.zenvafen.domain.StartChargeRsp;
import com.zenvafen.domain.Station;
import com.zenvafen.domain.detail.PileDetailBean;
import com.zenvafen.domain.detail.PileDetailViewModel;
import com.zenvafen.domain.wallet.RemainMoneyRsp;
import com.zenvafen.ui.BaseViewHolder;
import com.zenvafen.ui.StringUtil;
import com.zenvafen.ui.UiUtils;

import java.util.ArrayList;
import java.util.List;

public class PileDetailFragment extends BaseFragment {
    int pageType = Station.ChargePageType.CHARGE.type;
    String portId = "";
    /**
     * Stays null when the fragment has no arguments; TextUtils.isEmpty in setChargeBtnStatus
     * treats null and empty alike.
     */
    String qrCode;
    PileDetailViewModel model;
    /**
     * Latest detail response, replaced on every detail emission even when that emission is null or
     * failed, so the click handlers always act on the most recent answer.
     */
    PileDetailBean dataBean;
    Button chargeBtn;
    /**
     * Null until the first balance response arrives; while null, btnOnclick skips the low-balance
     * check and starts charging directly.
     */
    RemainMoneyRsp remainMoneyRsp;

    TextView gunNum;
    TextView pileSn;
    TextView outputCurrent;
    TextView outputW;
    TextView clientType;
    TextView outputPower;
    TextView brand;
    TextView feeStyle;
    TextView payStyle;
    View ctrlView;
    @Override
    public String getTitle() {
        return "充电枪信息";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            pageType = bundle.getInt("type", Station.ChargePageType.CHARGE.type);
            portId = bundle.getString("portId", "");
            qrCode = bundle.getString("qrCode", "");
        }

    }

    @Nullable
    @Override
    public View onCreateContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates through the activity's LayoutInflater, reached through the static
        // LayoutInflater.from, rather than the inflater passed in.
        return inflater.from(getActivity()).inflate(R.layout.subcribe_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view,@Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        model = ViewModelProviders.of(this).get(PileDetailViewModel.class);
        // The request goes out before the observers below are attached; its result still reaches
        // them because LiveData hands its latest value to an observer once that observer becomes
        // active.
        model.pullDetail(portId, qrCode);
        // Must be assigned before any observer callback runs, since the detail observer and
        // setChargeBtnStatus both use it.
        chargeBtn = view.findViewById(R.id.pile_detail_btn_ctrl);
        model.getChargeData().observe(this, new Observer<PileDetailBean>() {
            @Override
            public void onChanged(@Nullable PileDetailBean bean) {
                dataBean = bean;
                // A null bean or a non-zero error code only shows the network error toast and
                // leaves the previously shown values on screen.
                if(bean == null || bean.error != 0){
                    Toast.makeText(getContext(),R.string.default_net_error_tips,Toast.LENGTH_LONG).show();

                }else{
                    // The button is made visible here only after a detail with error 0 arrives.
                    chargeBtn.setVisibility(View.VISIBLE);
                    updateView(bean);
                }
            }
        });

        model.getStartChargeData().observe(this,new Observer<StartChargeRsp>(){
            @Override
            public void onChanged(@Nullable StartChargeRsp rsp){
                if(rsp == null){
                    ToastHelper.longToast(getActivity(),R.string.default_net_error_tips);
                    return;
                }

                if(rsp.successFul){
                    // dataBean is the detail the user acted on. In normal mode a successful start
                    // closes this screen and opens the order detail page with the new orderId. In
                    // parallel-start mode the detail is reloaded instead, so the button can switch
                    // to the stop label.
                    if(!isSupportparalleChargeStart(dataBean)){

                        getActivity().finish();
                        Bundle bundle = new Bundle();
                        bundle.putString("orderId",rsp.orderId);
                        chargeBtn.setVisibility(View.GONE);
                        RouterSchema.startPage("com.zenvafen.ui.order.OrderDetailFragment",bundle);
                    }else{
                        model.pullDetail(portId, qrCode);
                    }

                }

                // The server's tipMsg is shown for both successful and failed starts.
                ToastHelper.longToast(getActivity(),rsp.tipMsg);
            }
        });

        model.getRemainMoneyData().observe(this, new Observer<RemainMoneyRsp>() {
            @Override
            public void onChanged(@Nullable RemainMoneyRsp remainMoneyRsp) {
                PileDetailFragment.this.remainMoneyRsp = remainMoneyRsp;
            }
        });
        model.getAccountList().observe(this, new Observer<SubAccoutList>() {
            @Override
            public void onChanged(@Nullable SubAccoutList subAccoutList) {
                // choseAccount checks for null as well, but a null list here only produces the
                // error toast.
                if(subAccoutList != null ){
                    choseAccount(subAccoutList);
                }else{
                    ToastHelper.longToast(getActivity(),R.string.default_net_error_tips);
                }
            }
        });
        model.endResult().observe(this, new Observer<EndChargeRsp>() {
            @Override
            public void onChanged(@Nullable EndChargeRsp rsp) {
                // Failure is the default message; only a non-null response with successFul set
                // turns it into the success message.
                int tipId = R.string.default_net_error_tips;
                if(rsp != null && rsp.successFul){
                    tipId = R.string.pile_detail_end_charge_success;
                }

                ToastHelper.longToast(getActivity(),tipId);
                // The detail is reloaded whatever the outcome, so the button label follows the
                // gun's current parallel-charge status.
                model.pullDetail(portId, qrCode);
            }
        });
        // setChargeBtnStatus sets the label again for each detail: start or stop in parallel
        // charging, else this text.
        String btnDesp = isChargePage() ? "启动充电" : "去预约";
        chargeBtn.setText(btnDesp);
        chargeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btnOnclick();
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the cached balance each time the screen comes back, for example after the user
        // returns from the wallet page opened by the low-balance dialog.
        model.getRemainMoney();
    }

    /**
     * Creates the fragment with no arguments, so onCreate keeps the defaults: portId "" and qrCode
     * null.
     */
    public static PileDetailFragment getInstance() {
        return new PileDetailFragment();
    }

    @Override
    public void onActivityCreated(Bundle saveInstanceState) {
        super.onActivityCreated(saveInstanceState);
    }

    /**
     * Returns true here. A subclass can override it to switch the default label to the booking
     * text and make btnOnclick call orderGun.
     */
    public boolean isChargePage() {
        return true;
    }

    private void initView(View view){
        gunNum = view.findViewById(R.id.gun_num);
        pileSn =  view.findViewById(R.id.pile_sn_num);
        outputCurrent = view.findViewById(R.id.pile_current_value);
        outputW = view.findViewById(R.id.pile_power_value);
        clientType = view.findViewById(R.id.pile_client_value);
        outputPower = view.findViewById(R.id.pile_out_power_value);
        brand = view.findViewById(R.id.pile_brand_value);
        feeStyle = view.findViewById(R.id.pile_fee_style);
        payStyle = view.findViewById(R.id.pile_pay_style);
        ctrlView = view.findViewById(R.id.ctrl_btn);
    }

    /**
     * Called only with a bean whose error is 0. The fee and pay texts get fixed Chinese prefixes,
     * and the button state is recomputed from the same bean.
     */
    private void updateView(PileDetailBean bean){
        setTextView(gunNum,bean.portNo);
        setTextView(pileSn,bean.pileSn);
        setTextView(outputCurrent,bean.electric);
        setTextView(outputW,bean.powerFormat);
        setTextView(clientType,bean.clientType);
        setTextView(outputPower,bean.voltage);
        setTextView(brand,bean.batteryBrand);
        setTextView(feeStyle,"收费方式："+bean.priceFormat);
        setTextView(payStyle,"支付方式："+bean.payType);
        setChargeBtnStatus(bean);

    }

    private void setChargeBtnStatus(PileDetailBean bean){
        if(bean == null)
            return;

        // parallelChargeStatus 1 shows start, 2 shows stop; any other value hides the control
        // unless a QR code was given, and brings back the label set in onViewCreated.
        if(isSupportparalleChargeStart(bean)){
            ctrlView.setVisibility(View.VISIBLE);
            chargeBtn.setText(R.string.pile_detail_start_charge);
        }else if(isSupportparalleChargeEnd(bean)){
            ctrlView.setVisibility(View.VISIBLE);
            chargeBtn.setText(R.string.pile_detail_end_charge);
        }else{
            ctrlView.setVisibility(TextUtils.isEmpty(qrCode) ? View.GONE : View.VISIBLE);
            chargeBtn.setText(isChargePage() ? "启动充电" : "去预约");
        }
    }
    /**
     * The checks run in a fixed order: parallel start, parallel stop, normal charge, booking.
     * Parallel status therefore outranks the page type. A parallel start sends no request right
     * away; it first fetches the sub-accounts so the user can pick one in choseAccount.
     */
    private void btnOnclick(){

        if(isSupportparalleChargeStart(dataBean)){
            requestForSubAccout();
        }else if(isSupportparalleChargeEnd(dataBean)){
            // isSupportparalleChargeEnd already returned false for a null dataBean, so the fields
            // can be read here.
            model.endCharge(dataBean.pile_id,dataBean.portId,dataBean.orderId);
        }else if(isChargePage()){
            // low balance: ask the user before starting
            if(remainMoneyRsp != null && remainMoneyRsp.availableAmount < 50.f){
                // The threshold is compared as a float: an availableAmount of 49.9 opens the
                // dialog, while 50.0 goes straight to startCharge.
                createDialog(getActivity()).show();
            }else{
                if(dataBean != null){
                    // A normal start sends the scanned QR code and an empty account id. The
                    // account-picker path does the reverse and sends an empty QR code with the
                    // chosen account id.
                    model.startCharge(qrCode,dataBean.portId,"");
                }

            }
        }else{
            if(dataBean != null)
                model.orderGun(dataBean.portId);
        }
    }

    /**
     * Status 1 means a parallel charge can be started; a null bean or a missing switchconf yields
     * false.
     */
    private boolean isSupportparalleChargeStart(PileDetailBean bean){

        return (bean != null && bean.switchconf != null &&
                bean.switchconf.parallelChargeStatus == 1);
    }

    /**
     * Status 2 means a parallel charge is running and can be stopped; a null bean or a missing
     * switchconf yields false.
     */
    private boolean isSupportparalleChargeEnd(PileDetailBean bean){

        return (bean != null && bean.switchconf != null &&
                bean.switchconf.parallelChargeStatus == 2);
    }

    private void requestForSubAccout(){
        // The answer arrives through the getAccountList observer, which opens the picker through
        // choseAccount.
        model.requestAccount();
    }

    /**
     * Builds and shows the account picker only while the activity is alive and not finishing,
     * since a dialog needs a live window. The confirm button starts a charge for the chosen
     * account and closes the dialog. If no valid index exists, the dialog stays open and nothing
     * is sent.
     */
    private void choseAccount(SubAccoutList list){
        Activity activity = getActivity();
        if(activity != null && !activity.isFinishing()){
            if(list == null){
                return;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.Translucent_NoTitle);
            View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_account_list, null);
            builder.setView(dialogView);
            final Dialog dialog = builder.create();

            RecyclerView recyclerView = dialogView.findViewById(R.id.station_account_list);
            LinearLayoutManager llm = new LinearLayoutManager(getActivity());
            llm.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(llm);
            AccountListAdapter mAdapter = new AccountListAdapter(getActivity());
            recyclerView.setAdapter(mAdapter);
            // updateLists also works out the default selected index before the first bind.
            mAdapter.updateLists(list.list);
            // Needed because updateLists does not notify the RecyclerView itself.
            mAdapter.notifyDataSetChanged();
            ImageView closeBtn = dialogView.findViewById(R.id.dialog_close);
            closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialogView.findViewById(R.id.dialog_btn_ctrl).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(dataBean != null && list != null && list.list != null){
                        // Before the user taps, the adapter's index is its default choice (see
                        // updateLists).
                        int index = mAdapter.getSeletcIndex();
                        // The bounds check guards against the list shrinking after selection; a
                        // negative index means no account can be chosen.
                        if(index >= 0 && index < list.list.size()){
                            String accountId = list.list.get(index).accountId;
                            model.startCharge("",dataBean.portId,accountId);
                            dialog.dismiss();
                        }
                    }
                }
            });

            // Lets the back key dismiss the picker without starting a charge.
            dialog.setCancelable(true);
            dialog.show();
        }

    }

    /**
     * Builds the low-balance prompt. Its left control opens the wallet page, its right control
     * continues the charge, and the close icon dismisses it. It reads remainMoneyRsp without a
     * null check; btnOnclick calls it only when that field is non-null.
     */
    private Dialog createDialog(Context context){
        AlertDialog.Builder builder = new AlertDialog.Builder(context,R.style.Translucent_NoTitle);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_charge,null);
        TextView msgView = dialogView.findViewById(R.id.dialog_msg);
        String money = StringUtil.float2String(remainMoneyRsp.availableAmount);
        String msg = "您的余额为："+money+"元";
        SpannableString spannableString = new SpannableString(msg);
        // style the amount that follows the 6-character prefix
        spannableString.setSpan(new TextAppearanceSpan(context,R.style.MonetSTyle),6,6+money.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        msgView.setText(spannableString, TextView.BufferType.SPANNABLE);
        TextView topCtrlView = dialogView.findViewById(R.id.dialog_left);
        TextView bottomCtrlView = dialogView.findViewById(R.id.dialog_right);
        builder.setView(dialogView);
        final Dialog dialog = builder.create();
        ImageView imageView = dialogView.findViewById(R.id.dialog_close);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Opening the wallet leaves the dialog open; the balance is fetched again in onResume when
        // the user comes back.
        topCtrlView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                RouterSchema.startPage("com.zenvafen.ui.pay.WalletFragment",bundle);
            }
        });
        // Continuing starts the charge despite the low balance and closes the dialog.
        bottomCtrlView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(dataBean != null)
                    model.startCharge(qrCode,dataBean.portId,"");
                dialog.dismiss();
            }
        });
        return dialog;
    }

    /**
     * Lets each account row report a tap by its position to the adapter, which owns the
     * single-selection state.
     */
    interface ItemSelectLinstener{
        void onSelect(int position);
    }

    /**
     * One row of the account picker. The row shows the account's 1-based number, name and amount,
     * a radio button, and a split line. Rows of disabled accounts are greyed out and ignore taps.
     * As an inner class, each holder keeps a reference to the enclosing fragment.
     */
    public class AccoutListHolder extends BaseViewHolder {
        View mainView;
        TextView txtNo;
        TextView txtName;
        TextView txtMoney;
        RadioButton selectBtn;
        View bgSplitView;

        public AccoutListHolder(View view) {
            super(view);
            mainView = view;
            txtNo = view.findViewById(R.id.account_no);
            txtName = view.findViewById(R.id.account_detail);
            txtMoney = view.findViewById(R.id.account_money);
            selectBtn = view.findViewById(R.id.account_select);
            bgSplitView = view.findViewById(R.id.bg_split);
        }

        public void bindData(int index,SubAccoutItem bean,ItemSelectLinstener listener) {
            if(bean == null){
                clearView();
            }else{

                // Rows are numbered from 1, so position 0 shows "1:".
                setTextView(txtNo,(index+1)+":");
                setTextView(txtName,bean.accountName);
                String money = bean.accountAmount;
                // The whole amount string, from 0 to its length, gets the money text style.
                UiUtils.setMultiText(txtMoney,mainView.getContext(),money,0,money.length(), R.style.MonetSTyle);
                // Checked state comes from the item's isSelect flag, which the adapter's listener
                // rewrites on each selection.
                selectBtn.setChecked(bean.isSelect);
                setEnable(bean.disabled == 0);
                // The radio button and the whole row both report the same index, so a tap anywhere
                // on an enabled row selects it. The disabled check is repeated here because the
                // row view itself is never disabled.
                selectBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(bean.disabled == 0 && listener != null)
                            listener.onSelect(index);
                    }
                });
                mainView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(bean.disabled == 0 && listener != null)
                            listener.onSelect(index);
                    }
                });
            }
        }

        /**
         * Only the three text views are blanked for a null item.
         */
        private void clearView(){
            txtNo.setText("");
            txtName.setText("");
            txtMoney.setText("");
        }

        /**
         * Enabled rows use the primary text colour and gray_1 for the split line. Disabled rows
         * use the secondary colour and gray_3, and their radio button is switched off.
         */
        private void setEnable(boolean isEnable){
            int color = UiUtils.getColor(mainView.getContext(),isEnable ? R.color.colorTextFirst : R.color.colorTextSecond);
            txtNo.setTextColor(color);
            txtName.setTextColor(color);
            txtMoney.setTextColor(color);
            selectBtn.setEnabled(isEnable);
            bgSplitView.setBackgroundColor(UiUtils.getColor(mainView.getContext(),isEnable ? R.color.gray_1 : R.color.gray_3));
        }

    }

    /**
     * Backs the account picker. It stores the caller's SubAccoutItem list, tracks the selected
     * position in selectIndex, and rebinds every row when the selection changes.
     */
    public class AccountListAdapter extends RecyclerView.Adapter<AccoutListHolder> {
        private List<SubAccoutItem> lists = new ArrayList<>();
        private final LayoutInflater mLayoutInflater;
        /**
         * Reset by updateLists to the default choice; the confirm button in choseAccount reads it
         * through getSeletcIndex.
         */
        private int selectIndex = 0;

        /**
         * Single selection: sets selectIndex and rewrites isSelect on every item so only pos is
         * true. For example, tapping position 2 of three items leaves the flags false, false,
         * true. These are the caller's own list items, since updateLists stores the reference.
         * notifyDataSetChanged then rebinds all rows so each radio button shows its new flag.
         */
        private ItemSelectLinstener linstener = new ItemSelectLinstener() {
            @Override
            public void onSelect(int pos) {
                selectIndex = pos;
                for(int i = 0; i < lists.size(); i++){
                    lists.get(i).isSelect = (i == pos);
                }

                notifyDataSetChanged();
            }
        };

        public AccountListAdapter(Context context) {
            mLayoutInflater = LayoutInflater.from(context);
        }

        public void updateLists(List<SubAccoutItem> data) {
            this.lists = data;
            // The default choice is the preselected account, else the first one not disabled; -1
            // when every account is disabled.
            selectIndex = -1;
            // Example: for items [disabled, enabled, enabled and preselected], i=1 sets the index
            // to 1 because it was still negative, and i=2 sets it to 2 because that item is
            // preselected. A preselected but disabled item is skipped, and among several enabled
            // preselected items the last one wins.
            for(int i = 0; data != null && i < data.size(); i++){
                if(data.get(i) != null && data.get(i).disabled == 0 && (data.get(i).isSelect || selectIndex < 0))
                    selectIndex = i;
            }
        }

        public int getSeletcIndex(){
            return selectIndex;
        }
        @Override
        public AccoutListHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
            return new AccoutListHolder(mLayoutInflater.inflate(R.layout.subaccount_list_item, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(AccoutListHolder holder, int pos) {
            // Passes the position along so the holder's click listeners can report it back to the
            // shared listener.
            holder.bindData(pos,lists.get(pos),linstener);
        }

        @Override
        public int getItemCount() {
            return lists == null ?0:lists.size();
        }


    }
}
