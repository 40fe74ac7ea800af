/*
 * Holds the views of one invoice order row and fills them from an InvoiceOrderItemBean: the site
 * name, the labelled amount and time, and a checkbox shown only in multi-select mode. Ticking the
 * checkbox writes into the bean and asks the adapter to recount the ticked orders.
 */
package com.zenvafen.ui.invoice;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.zenvafen.R;
import com.zenvafen.domain.invoice.InvoiceOrderItemBean;

public class InvoiceListHolder extends RecyclerView.ViewHolder {
    View mainView;

    TextView txtName;
    TextView txtMoney;
    TextView txtTime;

    CheckBox ckBox;

    public InvoiceListHolder(View itemView) {
        super(itemView);

        mainView = itemView;

        txtName = (TextView) itemView.findViewById(R.id.invoice_list_station_name);
        txtMoney = (TextView) itemView.findViewById(R.id.invoice_list_money);
        txtTime = (TextView) itemView.findViewById(R.id.invoice_list_time);

        ckBox = (CheckBox) itemView.findViewById(R.id.invoice_list_check);
    }

    public void bindData(final InvoiceListAdapter adapter, final InvoiceOrderItemBean item, boolean selectStatus) {
        // A null bean blanks the three texts. The checkbox keeps whatever visibility and state it
        // last had.
        if(null == item) {
            clearView();
            return;
        }
        setTextView(txtName, item.siteName);
        setTextView(txtMoney, "金额：" + item.formatOrderAmount);
        setTextView(txtTime, "时间：" + item.orderTime);
        //多选状态时显示选择框
        ckBox.setVisibility(selectStatus ? View.VISIBLE : View.GONE);
        // The last row's listener must not see this row's state.
        ckBox.setOnCheckedChangeListener(null);
        // The stored tick is applied while no listener is attached, so binding never triggers
        // updateStatus.
        ckBox.setChecked(item.selectStatus);
        ckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                // The flag lives on the bean captured at bind time, not on the view, so it
                // survives the holder being recycled for another row.
                item.selectStatus = checked;
                adapter.updateStatus();
            }
        });
    }

    private void clearView() {
        txtName.setText("");
        txtMoney.setText("");
        txtTime.setText("");
    }

    private void setTextView(TextView txtView, String value) {
        // Null values are turned into empty text before setting.
        if(value == null) {
            value = "";
        }
        txtView.setText(value);
    }

}
