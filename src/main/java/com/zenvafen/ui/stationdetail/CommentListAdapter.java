/*
 * Feeds a RecyclerView with comment rows. The adapter keeps a list of CommentBean, inflates
 * comment_list_item for each row and hands the bean at the row's position to
 * CommentListHolder.bindData. A null list counts as empty. Callers replace the data with
 * updateLists and must then call notifyDataSetChanged themselves, because updateLists only swaps
 * the reference.
 */
package com.zenvafen.ui.stationdetail;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.zenvafen.R;
import com.zenvafen.domain.detail.CommentBean;

import java.util.ArrayList;
import java.util.List;

public class CommentListAdapter extends RecyclerView.Adapter<CommentListHolder> {
    /**
     * Holds the caller's list object itself, not a copy, so later changes the caller makes to that
     * list show up on the next bind.
     */
    private List<CommentBean> lists = new ArrayList<>();
    private final LayoutInflater mLayoutInflater;


    public CommentListAdapter(Context context) {
        mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * Only swaps the reference and sends no change notice; a null argument is allowed, and
     * getItemCount then reports 0.
     */
    public void updateLists(List<CommentBean> data) {
        this.lists = data;
    }

    @Override
    public CommentListHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        return new CommentListHolder(mLayoutInflater.inflate(R.layout.comment_list_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(CommentListHolder holder, int pos) {
        // Position comes from getItemCount, so lists is non-null and pos is in range whenever this
        // runs.
        holder.bindData(lists.get(pos));
    }

    @Override
    public int getItemCount() {
        return lists == null ?0:lists.size();
    }


}
