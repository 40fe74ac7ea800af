/*
 * Binds one station row: name, address and distance. A row click opens the station detail page
 * with the siteId, and in search mode it first saves the bean to search history. The navigation
 * button opens a chooser of installed map apps, with a route from the current location to the
 * station.
 */
package com.zenvafen.ui.stationlist;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zenvafen.R;
import com.zenvafen.common.RouterSchema;
import com.zenvafen.common.map.LocationHelper;
import com.zenvafen.common.map.MapRouteUtils;
import com.zenvafen.common.map.RouterLatLngBean;
import com.zenvafen.domain.list.StationItemBean;
import com.zenvafen.ui.StringUtil;
import com.zenvafen.ui.search.SearchFragment;

import java.util.List;

public class StationListHolder extends RecyclerView.ViewHolder {

    /**
     * Compared with StationListUtil.TYPE_SEARCH to decide whether a row click saves history.
     */
    int mType;

    TextView txtName;
    TextView txtAddr;
    TextView txtDistance;
    View mainView;
    TextView txtNav;

    public StationListHolder(View view,int mType) {
        super(view);
        this.mType = mType;
        mainView = view;
        txtName = view.findViewById(R.id.station_name);
        txtAddr = view.findViewById(R.id.station_address);
        txtDistance = view.findViewById(R.id.station_distance);
        txtNav = view.findViewById(R.id.station_navi);
    }

    public void bindData(final StationItemBean bean){
        if(bean == null){
            clearView();
            return;
        }


        /*name*/setTextView(txtName,bean.siteName);
        /*address*/setTextView(txtAddr,bean.siteAddress);
        /*dis*/setTextView(txtDistance,bean.distanceFormat);

        // Both listeners are set again on each bind and capture the current bean, so recycled rows
        // act on the station they show.
        mainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mType == StationListUtil.TYPE_SEARCH)
                    SearchFragment.saveHistory(bean);
                Bundle data = new Bundle();
                data.putString("siteId",bean.siteId);
                RouterSchema.startPage("com.zenvafen.ui.stationdetail.StationDetailFragment",data);
            }
        });

        txtNav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                router2Third(bean);
            }
        });
    }

    /**
     * Returns without showing anything when there is no context, no bean or no installed map app.
     */
    private void router2Third(StationItemBean bean){
        if(mainView.getContext() == null|| bean == null)
            return;
        List<String> lists = MapRouteUtils.getInstallMaps(mainView.getContext());

        if(lists == null || lists.size()<=0)
            return;
        RouterLatLngBean latLngBean = new RouterLatLngBean();
        // The start point is the last location held by LocationHelper, turned into strings. The
        // end point and its label come from the bean.
        latLngBean.startLat = StringUtil.double2String(LocationHelper.getInstance().getLatitude());
        latLngBean.startLng = StringUtil.double2String(LocationHelper.getInstance().getLongitude());

        latLngBean.endLat = bean.lat;
        latLngBean.endLng = bean.lng;
        latLngBean.disName = bean.siteAddress;

        MapRouteUtils.createDialog(mainView.getContext(),lists,latLngBean).show();
    }


    private void clearView(){
        txtName.setText("");
        txtAddr.setText("");
        txtDistance.setText("");
    }

    /**
     * A null value shows as empty text.
     */
    private void setTextView(TextView view, String s) {
        view.setText(s == null ? "" : s);
    }
}
