/*
 * Lists SelectDistanceBean items in a RecyclerView. Each row is inflated from select_distance_item
 * and filled by StationSelectHolder.bindData.
 */
package com.zenvafen.ui.select;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvafen.R;
import com.zenvafen.domain.SelectDistanceBean;

import java.util.ArrayList;
import java.util.List;

public class StationSelectAdapter extends RecyclerView.Adapter<StationSelectHolder> {
    private List<SelectDistanceBean> lists = new ArrayList<>();
    private final LayoutInflater mLayoutInflater;
    private final Context mContext;

    public StationSelectAdapter(Context context) {
        mLayoutInflater = LayoutInflater.from(context);
        mContext = context;
    }

    /**
     * Keeps the given reference without copying it or notifying the view, so the caller must
     * notify the adapter for rows to refresh. A null list is accepted and shows zero rows.
     */
    public void updateLists(List<SelectDistanceBean> list) {
        lists = list;
    }

    @Override
    public StationSelectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = mLayoutInflater.inflate(R.layout.select_distance_item, parent, false);

        return new StationSelectHolder(view);
    }

    @Override
    public void onBindViewHolder(StationSelectHolder holder, int position) {
        // position is always below getItemCount, so the list is non-null whenever this runs.
        holder.bindData(lists.get(position));
    }

    @Override
    public int getItemCount() {
        return lists == null ? 0 : lists.size();
    }
}
