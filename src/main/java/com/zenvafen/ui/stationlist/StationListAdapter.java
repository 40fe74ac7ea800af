/*
 * Feeds station beans to a RecyclerView and ends the list with a footer row. updateLists copies
 * the caller's list and adds a blank placeholder bean at the end. getItemViewType marks the last
 * position as the footer, onCreateViewHolder picks the layout for that type, and only the station
 * rows are bound. The type passed to the constructor goes to each station holder.
 */
package com.zenvafen.ui.stationlist;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.zenvafen.R;
import com.zenvafen.domain.list.StationItemBean;

import java.util.ArrayList;
import java.util.List;

public class StationListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<StationItemBean> lists = new ArrayList<>();

    private final LayoutInflater mLayoutInflater;

    private final Context mContext;

    /**
     * View type codes: every row except the last uses TYPE_VIEW, and the last uses TYPE_FOOTER.
     */
    private int TYPE_VIEW = 0;
    private int TYPE_FOOTER = 1;

    /**
     * The constructor always replaces this TYPE_SEARCH default.
     */
    int mType = StationListUtil.TYPE_SEARCH;
    public StationListAdapter(Context context,int type){
        mLayoutInflater = LayoutInflater.from(context);
        mContext = context;
        mType = type;
    }

    /**
     * Keeps a copy of the caller's list with an empty placeholder bean appended as the footer row,
     * so the caller's list is left as it was.
     */
    public void updateLists(List<StationItemBean> lists){
        this.lists = lists == null ? null : new ArrayList<>(lists);
        if(this.lists!=null)
            this.lists.add(new StationItemBean());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType == TYPE_VIEW)
            return new StationListHolder(mLayoutInflater.inflate(R.layout.station_list_item, parent, false),mType);
        else
            return new StationListFooterHolder(mLayoutInflater.inflate(R.layout.station_list_footer_item,parent,false));
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof StationListHolder){
            // Footer holders are skipped, so the placeholder bean is never bound.
            StationItemBean stationItemBean = lists.get(position);
            ((StationListHolder) holder).bindData(stationItemBean);
        }
    }

    @Override
    public int getItemCount() {
        return lists==null?0:lists.size();
    }

    @Override
    public int getItemViewType(int position) {
        // For example, 3 stations give size 4, and position 3 is the footer. An empty input list
        // still holds the placeholder, so its only row is the footer. A null list gives no rows at
        // all.
        if(lists!=null && lists.size()>0 && position == lists.size()-1)
            return TYPE_FOOTER;
        else
            return TYPE_VIEW;
    }
}
