/*
 * Adapts a list of OrderListItemBean to RecyclerView rows, inflating order_list_item for each
 * holder and letting OrderListHolder fill each row.
 */
package com.zenvafen.ui.order;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.zenvafen.R;
import com.zenvafen.domain.order.OrderListItemBean;

import java.util.ArrayList;
import java.util.List;

public class OrderListAdapter extends RecyclerView.Adapter<OrderListHolder> {

    private List<OrderListItemBean> lists;
    private final LayoutInflater mLayoutInflater;

    public OrderListAdapter(Context context) {
        lists = new ArrayList<>();
        mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * Stores the given reference without notifying the RecyclerView, so callers must call
     * notifyDataSetChanged afterwards. A null list is accepted.
     */
    public void updateLists(List<OrderListItemBean> list) {
        this.lists = list;
    }

    @Override
    public OrderListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OrderListHolder(mLayoutInflater.inflate(R.layout.order_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(OrderListHolder holder, int position) {
        holder.bindData(lists.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so binding never runs for it.
        return lists == null ? 0 : lists.size();
    }

}
