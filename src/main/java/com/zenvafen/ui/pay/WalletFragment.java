/*
 * Shows the wallet balance and its transaction list. Every onResume asks WalletViewModel to pull
 * the wallet data, and the getChargeList observer stores the result in bean and either shows the
 * empty view with an error toast or fills the header and list through updateView. The account type
 * decides whether the top-up and refund buttons or a total-amount line appear. Refunding asks for
 * confirmation in a dialog, then asks the model to refund the available amount; a successful
 * refund triggers a fresh pull, so the screen refreshes through the same observer.
 */
package com.zenvafen.ui.pay;

import android.app.Dialog;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvafen.BaseFragment;
import com.zenvafen.R;
import com.zenvafen.common.RouterSchema;
import com.zenvafen.domain.wallet.MyWalletDataBean;
import com.zenvafen.domain.wallet.WalletViewModel;
import com.zenvafen.ui.BaseViewHolder;
import com.zenvafen.ui.StringUtil;
import com.zenvafen.ui.UiUtils;

import java.util.ArrayList;
import java.util.List;

public class WalletFragment extends BaseFragment implements View.OnClickListener {

    RecyclerView mRecy;
    ListAdapter mAdapter;
    View chargeBtn;
    View refundBtn;
    TextView allAcount;
    TextView txtMoney;
    TextView txtTime;
    WalletViewModel model;
    /**
     * Latest wallet data delivered by the observer, possibly null; refundMoney reads the available
     * amount from it.
     */
    MyWalletDataBean bean;
    View mainView;
    View emptyView;

    @Override
    public View onCreateContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LayoutInflater _inflater = LayoutInflater.from(getActivity());
        return _inflater.inflate(R.layout.wallet_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        setBottomLineVisiable(View.VISIBLE);
        model = ViewModelProviders.of(this).get(WalletViewModel.class);
        model.getChargeList().observe(this, new Observer<MyWalletDataBean>() {
            @Override
            public void onChanged(@Nullable MyWalletDataBean myWalletDataBean) {
                // bean is stored before the check, so after a failed pull refundMoney sees null or
                // a missing amount and returns without doing anything.
                bean = myWalletDataBean;
                if(myWalletDataBean == null || myWalletDataBean.amount == null) {
                    Toast.makeText(getContext(), R.string.default_net_error_tips, Toast.LENGTH_LONG).show();
                    mainView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }else {
                    updateView(myWalletDataBean);
                }
            }
        });
        model.getRefundData().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                if(!aBoolean){
                    Toast.makeText(getContext(), R.string.default_net_error_tips, Toast.LENGTH_LONG).show();
                }else {
                    // Pulling again after a refund brings the new balance and list back through
                    // the getChargeList observer.
                    model.pullWallerList();
                    Toast.makeText(getContext(), "您的余额会原路返回，请稍后确认是否到账～", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Pulling here rather than once in onViewCreated reloads the balance each time the fragment
     * returns to the foreground, for example after the top-up page closes.
     */
    @Override
    public void onResume() {
        super.onResume();
        model.pullWallerList();
    }

    @Override
    public String getTitle() {
        return getString(R.string.title_mywallet);
    }

    public static WalletFragment getInstance(){
        WalletFragment fragment = new WalletFragment();
        return fragment;
    }
    private void initView(View view) {
        mRecy = (RecyclerView) view.findViewById(R.id.wallet_recy);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecy.setLayoutManager(manager);
        mAdapter = new ListAdapter(getActivity());
        mRecy.setAdapter(mAdapter);
        chargeBtn = view.findViewById(R.id.wallet_charge_money);
        chargeBtn.setOnClickListener(this);
        allAcount = view.findViewById(R.id.wallet_allcount_money);
        refundBtn = view.findViewById(R.id.wallet_refund_money);
        refundBtn.setOnClickListener(this);
        txtMoney  = view.findViewById(R.id.wallet_money_num);
        txtTime   = view.findViewById(R.id.wallet_time);
        mainView  = view.findViewById(R.id.wallet_main);
        emptyView = view.findViewById(R.id.empty_view);
    }

    /**
     * This check repeats the observer's guard, so updateView can be called with any bean whose
     * amount is set.
     */
    private void updateView(MyWalletDataBean walletDataBean){
        if(walletDataBean.amount == null){
            return;
        }
        mainView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        txtMoney.setText(walletDataBean.amount.totalAmount);
        // accountType 0 shows the top-up and refund buttons and hides the total line, 1 shows only
        // the total line, and any other value hides all three.
        chargeBtn.setVisibility((walletDataBean.amount.accountType == 0) ? View.VISIBLE:View.GONE);
        refundBtn.setVisibility((walletDataBean.amount.accountType == 0) ? View.VISIBLE:View.GONE);
        allAcount.setVisibility((walletDataBean.amount.accountType == 1) ? View.VISIBLE:View.GONE);
        String str = "账户总额：¥"+ walletDataBean.amount.totalAllAmount;
        allAcount.setText(str);
        // The time shown is the moment of display, not a field from the data: the current epoch
        // milliseconds divided by 1000 give seconds, passed as a string with an empty second
        // argument to timeStamp2Date.
        txtTime.setText(StringUtil.timeStamp2Date(""+System.currentTimeMillis()/1000,""));

        // A null list hides the RecyclerView, while an empty list keeps it visible with no rows;
        // updateLists accepts null and getItemCount then reports 0.
        if(walletDataBean.list != null){
            mRecy.setVisibility(View.VISIBLE);
        }else{
            mRecy.setVisibility(View.GONE);
        }
        mAdapter.updateLists(walletDataBean.list);
        mAdapter.notifyDataSetChanged();
    }
    @Override
    public void onClick(View v) {
        if(v == chargeBtn){
            gotoCashBord();
        }else if(v == refundBtn){
            refundMoney();
        }
    }

    private void gotoCashBord(){
        Bundle bundle = new Bundle();
        RouterSchema.startPage("com.zenvafen.ui.pay.CashBoardFragment", bundle);
    }

    /**
     * Does nothing until a pull has delivered an amount. The OK callback reads bean when it is
     * pressed, so the refunded availableAmount comes from the latest data at that moment.
     */
    private void refundMoney(){
        if(bean == null || bean.amount == null){
            return;
        }
        UiUtils.DialogBack dialogBack = new UiUtils.DialogBack() {
            @Override
            public void onButtonOk(Dialog dialog) {
                dialog.dismiss();
                model.refundMoney(bean.amount.availableAmount);
            }

            @Override
            public void onButtoCancel(Dialog dialog) {
                dialog.dismiss();
            }
        };
        UiUtils.alertDialog(getActivity(), " 确认要将余额提现么？", true,dialogBack).show();
    }
     /**
      * updateLists keeps the reference it is given rather than a copy, and the caller must call
      * notifyDataSetChanged afterwards, as updateView does.
      */
     public class ListAdapter extends RecyclerView.Adapter<ListHolder> {

         private List<MyWalletDataBean.ConsumeListItemBean> lists;
         private final LayoutInflater mLayoutInflater;

         public ListAdapter(Context context){
             lists = new ArrayList<>();
             mLayoutInflater = LayoutInflater.from(context);
         }

         public void updateLists(List<MyWalletDataBean.ConsumeListItemBean> data){
             lists = data;
         }

         @Override
         public ListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
             View view = mLayoutInflater.inflate(R.layout.wallet_list_item, parent, false);
             return new ListHolder(view);
         }

         @Override
         public void onBindViewHolder(ListHolder holder, int position) {
            // When lists is null, getItemCount returns 0, so this is never reached with a null
            // list.
            holder.bindData(lists.get(position));
         }

         @Override
         public int getItemCount() {
             return lists == null ? 0:lists.size();
         }
     }

    /**
     * A non-static inner class, so getActivity() in setMoneyData resolves to the enclosing
     * WalletFragment.
     */
    public class ListHolder extends BaseViewHolder{

        TextView txTime;
        TextView txStatus;
        TextView txtMoney;
        TextView txtleft;
        View mainView;

        public ListHolder(View itemView) {
            super(itemView);
            mainView = itemView;
            txStatus = itemView.findViewById(R.id.wallet_list_status);
            txTime   = itemView.findViewById(R.id.wallet_list_time);
            txtMoney = itemView.findViewById(R.id.wallet_list_value);
            txtleft  = itemView.findViewById(R.id.wallet_list_left);
        }

        public void bindData(MyWalletDataBean.ConsumeListItemBean itemBean){
            if(itemBean == null){
                clearView();
                return;
            }
            setTextView(txStatus, itemBean.memo);
            setTextView(txTime, itemBean.dealTime);
            setMoneyData(itemBean);
            setTextView(txtleft,"余额 "+ itemBean.balance);
        }

        private void clearView(){
            txStatus.setText("");
            txtMoney.setText("");
            txTime.setText("");
            txtleft.setText("");
        }

        /**
         * dealType 0 is shown as income, in red_1 with "+ ", and 1 as an expense, in green_1 with
         * "- ", so formatDealAmount "5.00" with type 1 shows "- 5.00". Any other type blanks the
         * text and leaves the colour unchanged.
         */
        private void setMoneyData(MyWalletDataBean.ConsumeListItemBean itemBean){
            if(itemBean == null){
                return;
            }
            if(itemBean.dealType == 0){
                txtMoney.setText("+ "+itemBean.formatDealAmount);
                txtMoney.setTextColor(UiUtils.getColor(getActivity(),R.color.red_1));
            }else if(itemBean.dealType == 1){
                txtMoney.setText("- "+itemBean.formatDealAmount);
                txtMoney.setTextColor(UiUtils.getColor(getActivity(),R.color.green_1));
            }else {
                txtMoney.setText("");
            }
        }

       /**
        * Maps type 0 to 4 to a Chinese label and any other value to "其他".
        */
       private String getStatusType(int type){
            switch (type){
                case 0:
                    return "充电";
                case 1:
                    return "微信充值";
                case 2:
                    return "退款";
                case 3:
                    return "转账";
                case 4:
                    return "卡消费";
                 default:
                     return "其他";
            }
       }
    }

}
