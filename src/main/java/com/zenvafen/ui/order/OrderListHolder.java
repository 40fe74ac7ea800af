/*
 * Fills one order row of a RecyclerView from an OrderListItemBean: bindData writes labelled texts,
 * hides the account line when there is no account name, styles the amount with a span and picks a
 * status image. It then makes the whole row open the order detail page through RouterSchema,
 * passing the order id and status. A null bean only blanks the name, address, money and time
 * texts.
 */
package com.zenvafen.ui.order;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvafen.R;
import com.zenvafen.common.RouterSchema;
import com.zenvafen.domain.order.OrderListItemBean;

public class OrderListHolder extends RecyclerView.ViewHolder {

    ImageView txtStatus;
    TextView txtName;
    TextView txtAddr;
    TextView txtMoney;
    TextView txtTime;
    TextView txtSn;
    TextView txtAccount;
    View mainView;

    public OrderListHolder(View itemView) {
        super(itemView);
        mainView = itemView;
        txtSn     = itemView.findViewById(R.id.order_list_sn);
        txtName   = itemView.findViewById(R.id.order_list_station_name);
        txtAddr   = itemView.findViewById(R.id.order_list_station_addr);
        txtMoney  = itemView.findViewById(R.id.order_list_money);
        txtTime   = itemView.findViewById(R.id.order_list_time);
        txtStatus = itemView.findViewById(R.id.order_list_status);
        txtAccount = itemView.findViewById(R.id.order_list_account);
    }

    public void bindData(final OrderListItemBean bean){
        if(bean == null){
            clearView();
            return;
        }
        setTextView(txtName, "站点："+bean.stationName);
        setTextView(txtSn, "订单编号："+bean.orderSn);
        setTextView(txtAddr, "地址："+bean.stationAddress);
        setTextView(txtTime,"时间："+ bean.cusTime);
        if(!TextUtils.isEmpty(bean.accountName)){
            txtAccount.setVisibility(View.VISIBLE);
            setTextView(txtAccount, "充电账号："+bean.accountName);
        }else{
            txtAccount.setVisibility(View.GONE);
        }
        setMoneyText(bean.totalAmount);
        // getOrderStatus returns 0 for any status outside 0 to 4, and in that case the image view
        // is left as it was.
        if(getOrderStatus(bean.status) != 0) {
            txtStatus.setImageResource(getOrderStatus(bean.status));
        }
        // The anonymous listener captures this bean, so rebinding a recycled holder replaces it
        // with the new order; the detail page receives the keys "orderId" and "status".
        mainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("orderId", bean.orderId);
                bundle.putInt("status", bean.status);
                RouterSchema.startPage("com.zenvafen.ui.order.OrderDetailFragment", bundle);
            }
        });
    }

    private void clearView(){
        txtName.setText("");
        txtAddr.setText("");
        txtMoney.setText("");
        txtTime.setText("");
    }

    /**
     * The label "金额：" is three characters long, so the span from 3 to 3+money.length() covers
     * exactly the amount. For "12.50" the text is "金额：12.50 元", characters 3 to 8 get the
     * MonetSTyle appearance, and the label and unit stay plain; BufferType.SPANNABLE keeps the
     * span on the TextView.
     */
    private void setMoneyText(String money){
        if(money == null){
            txtMoney.setText("");
            return;
        }
        String tmp = "金额："+money + " 元";
        SpannableString str = new SpannableString(tmp);

        str.setSpan(new TextAppearanceSpan(mainView.getContext(), R.style.MonetSTyle), 3, 3+money.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 重新设置
        txtMoney.setText(str, TextView.BufferType.SPANNABLE);
    }
    private void setTextView(TextView textView, String data){
        textView.setText((data == null) ? "":data);
    }

    /**
     * Maps status 0 to 4 onto a drawable id, with 3 and 4 sharing the failure image; any other
     * value returns 0, which bindData treats as no image to set.
     */
    private int getOrderStatus(int status){
        int drawable = 0;
        switch (status){
            case 0:
                drawable = R.drawable.order_status_ordering;
                break;
            case 1:
                drawable = R.drawable.order_status_charging;
                break;
            case 2:
                drawable = R.drawable.order_status_done;
                break;
            case 3:
            case 4:
                drawable = R.drawable.order_status_fail;
                break;
        }
        return drawable;
    }
}
