/*
 * Feeds a RecyclerView with key/value rows describing a pile. The adapter keeps a list of
 * PileItem, inflates pile_info_item for each row and gives the item at each position to
 * PileDetailListHolder.bindData. A null list counts as empty. updateLists only swaps the
 * reference, so callers must call notifyDataSetChanged afterwards.
 */
package com.zenvafen.ui.stationdetail;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.zenvafen.R;
import com.zenvafen.domain.detail.PileItem;

import java.util.ArrayList;
import java.util.List;

public class PileDetailListAdapter extends RecyclerView.Adapter<PileDetailListHolder> {
    /**
     * Holds the caller's list object itself, not a copy.
     */
    private List<PileItem> lists = new ArrayList<>();
    private final LayoutInflater mLayoutInflater;


    public PileDetailListAdapter(Context context) {
        mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * Sends no change notice; null is accepted and results in zero rows.
     */
    public void updateLists(List<PileItem> data) {
        this.lists = data;
    }

    @Override
    public PileDetailListHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        return new PileDetailListHolder(mLayoutInflater.inflate(R.layout.pile_info_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(PileDetailListHolder holder, int pos) {
        holder.bindData(lists.get(pos));
    }

    @Override
    public int getItemCount() {
        return lists == null ?0:lists.size();
    }


}
