/*
 * Holds the footer row view; the adapter never calls its empty bindData.
 */
package com.zenvafen.ui.stationlist;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zenvafen.domain.list.StationItemBean;

public class StationListFooterHolder extends RecyclerView.ViewHolder {
    public StationListFooterHolder(View itemView) {
        super(itemView);
    }

    public void bindData(StationItemBean bean){

    }
}
