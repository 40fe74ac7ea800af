/*
 * Shows the user's favourite charging stations in a vertical list. Once the view is created, the
 * ViewModel pulls the favourites and the observer picks one of three states. A null result shows
 * an error toast and hides both the list and the empty view, a non-empty list fills the adapter,
 * and an empty one shows the empty view. Page type and keywords come from the arguments when
 * present.
 */
package com.zenvafen.ui;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.zenvafen.BaseFragment;
import com.zenvafen.R;
import com.zenvafen.domain.Station;
import com.zenvafen.domain.list.StationListDataBean;
import com.zenvafen.domain.list.StationListViewModel;
import com.zenvafen.ui.stationlist.StationListAdapter;
import com.zenvafen.ui.stationlist.StationListUtil;

public class CollectionListFragment extends BaseFragment {

    public static final int SELECT_REQUEST_CODE = 10001;
    RecyclerView mRecy;
    StationListAdapter mAdapter;
    int pageType = Station.ListPageType.DAFAULT.type;
    String keywords = "";
    StationListViewModel model;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bd = getArguments();
        if(bd != null){
            // Missing arguments keep the defaults: the default page type and an empty keyword string.
            pageType = bd.getInt("pageType", Station.ListPageType.DAFAULT.type);
            keywords = bd.getString("keyWords","");
        }
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return LayoutInflater.from(getActivity()).inflate(R.layout.collection_list_fragment,container,false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        // initView must run before observing, because the observer uses mAdapter, emptyView and
        // listArea. The observer is bound to the view's lifecycle, so it stops when the view is
        // destroyed.
        model = ViewModelProviders.of(this).get(StationListViewModel.class);
        model.pullFavList();
        model.getChargeData().observe(getViewLifecycleOwner(), new Observer<StationListDataBean>() {
            @Override
            public void onChanged(StationListDataBean stationListDataBean) {
                // A null result means the request failed, so neither the list nor the empty
                // placeholder is shown.
                if(stationListDataBean == null){
                    Toast.makeText(getContext(),R.string.default_net_error_tips,Toast.LENGTH_LONG).show();
                    emptyView.setVisibility(View.GONE);
                    listArea.setVisibility(View.GONE);
                } else if(stationListDataBean.list != null && stationListDataBean.list.size() != 0){
                    // The whole list is handed to the adapter and redrawn with
                    // notifyDataSetChanged.
                    mAdapter.updateLists(stationListDataBean.list);
                    mAdapter.notifyDataSetChanged();
                    emptyView.setVisibility(View.GONE);
                    listArea.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                    listArea.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public String getTitle() {
        return getString(R.string.title_station_list_fav);
    }

    public static CollectionListFragment getInstance(){
        return new CollectionListFragment();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    View emptyView;
    View listArea;

    private void initView(View view) {
        mRecy = view.findViewById(R.id.collection_list_recy);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecy.setLayoutManager(layoutManager);
        // The same adapter as the station list is used here, in list mode, for favourites.
        mAdapter = new StationListAdapter(getActivity(), StationListUtil.TYPE_LIST);

        mRecy.setAdapter(mAdapter);
        // Both views are switched only by the observer's three branches, which always show at most
        // one of them.
        emptyView = view.findViewById(R.id.collection_empty);
        listArea = view.findViewById(R.id.collect_list_area);
    }
}
