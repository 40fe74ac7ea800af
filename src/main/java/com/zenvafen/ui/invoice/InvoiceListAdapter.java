/*
 * Feeds invoice order beans into a RecyclerView, one InvoiceListHolder row per bean, and tracks
 * which rows are ticked in multi-select mode. A row's checkbox writes its tick into the bean and
 * calls updateStatus. updateStatus rebuilds the list of ticked order numbers and hands it to the
 * owner page through SelectCountOwner. Turning the mode off clears every bean's tick.
 */
package com.zenvafen.ui.invoice;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvafen.R;
import com.zenvafen.domain.invoice.InvoiceOrderItemBean;

import java.util.ArrayList;
import java.util.List;

public class InvoiceListAdapter extends RecyclerView.Adapter<InvoiceListHolder> {
    /** The page that shows how many orders are ticked. */
    public interface SelectCountOwner {
        void updateSelectCount(List<String> orders);
    }

    /**
     * Never null after construction, because the constructor and updateLists both fall back to an
     * empty list.
     */
    private List<InvoiceOrderItemBean> lists;
    private boolean selectStatus = false;

    /**
     * Order numbers of the ticked beans, in row order. The same list object goes to the owner each
     * time.
     */
    private List<String> orderList = new ArrayList<>();

    private SelectCountOwner ownerFragment;

    private final LayoutInflater mLayoutInflater;

    public InvoiceListAdapter(Context context, SelectCountOwner fragment) {
        lists = new ArrayList<>();
        ownerFragment = fragment;

        mLayoutInflater = LayoutInflater.from(context);
    }

    public void updateLists(List<InvoiceOrderItemBean> vs) {
        // Keeps the given list itself; null is kept as an empty list. The caller must notify the
        // change.
        lists = null == vs ? new ArrayList<InvoiceOrderItemBean>() : vs;
    }

    //列表是否是多选状态
    public void updateSelectStatus(boolean status) {
        // Turning the mode off clears the ticks but neither tells the owner nor notifies the view.
        // The caller must call notifyDataSetChanged so the checkboxes hide.
        selectStatus = status;
        if(!selectStatus) {
            resetCheckStatus();
        }
    }

    @Override
    public InvoiceListHolder onCreateViewHolder(ViewGroup parent, int pos) {
        View view = mLayoutInflater.inflate(R.layout.invoice_list_item, parent, false);
        return new InvoiceListHolder(view);
    }

    @Override
    public void onBindViewHolder(InvoiceListHolder holder, int pos) {
        // Passes this adapter so the row's checkbox listener can call updateStatus.
        holder.bindData(this, lists.get(pos), selectStatus);
    }

    @Override
    public int getItemCount() {
        return null == lists ? 0 : lists.size();
    }

    /**
     * Runs on every checkbox change and scans all rows. Example: beans a (ticked), b and c
     * (ticked) give the list [a, c], and the owner shows a count of 2.
     */
    public void updateStatus() {
        orderList.clear();
        for(int i = 0; i < lists.size(); i++) {
            if(lists.get(i).selectStatus) {
                orderList.add(lists.get(i).orderSn);
            }
        }
        ownerFragment.updateSelectCount(orderList);
    }

    /**
     * The flags are cleared in the beans themselves, so the next bind shows every checkbox
     * unticked.
     */
    public void resetCheckStatus() {
        orderList.clear();
        for(int i = 0; i < lists.size(); i++) {
            lists.get(i).selectStatus = false;
        }
    }
}
