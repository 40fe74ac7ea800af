/*
 * Shows a list of charging stations whose source depends on the pageType argument: a keyword
 * search, the favourites, or the default list. The default list also gets a filter button that
 * opens a selection screen for a result. onCreate reads the arguments and onViewCreated builds the
 * RecyclerView. It then gets the ViewModel, starts the right load and observes the model's
 * LiveData. Each non-null value replaces the adapter's rows and a null value shows a network error
 * toast. A filter result is read back in onActivityResult and passed on to the model.
 */
package com.zenvafen.ui.stationlist;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.zenvafen.BaseFragment;
import com.zenvafen.R;
import com.zenvafen.domain.SelectItemBean;
import com.zenvafen.domain.Station.ListPageType;
import com.zenvafen.domain.list.StationListDataBean;
import com.zenvafen.domain.list.StationListViewModel;

public class StationListFragment extends BaseFragment {

    /**
     * onActivityResult accepts only this request code together with a resultCode that is also
     * 10001.
     */
    public static final int SELECT_REQUEST_CODE = 10001;

    RecyclerView mRecy;
    StationListAdapter mAdapter;

    StationListViewModel model;
    /**
     * These defaults apply when no arguments were supplied. Keywords are read under the key
     * "keyWords".
     */
    int pageType = ListPageType.DAFAULT.type;
    String keywords = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle data = getArguments();
        if(data!=null){
            pageType = data.getInt("pageType", ListPageType.DAFAULT.type);
            keywords = data.getString("keyWords","");
        }
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return LayoutInflater.from(getActivity()).inflate(R.layout.station_list_fragment,container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);

        // The model is scoped to this fragment, and the branch below picks which load it starts.
        model = ViewModelProviders.of(this).get(StationListViewModel.class);
        if(ListPageType.SEARCH.type==pageType)
            model.serachListByKeywords(keywords);
        else if(ListPageType.COLLECTION.type==pageType)
            model.pullFavList();
        else {
            model.pullDataList();
            // Only the default list shows the right title button, labelled as a filter.
            TextView selectBtn = getTitleRightButton();
            selectBtn.setText("筛选");
            selectBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Postcard postcard = ARouter.getInstance().build("/app/DefaultActivity")
                            .withString("fragmentName", "com.zenvafen.ui.select.SelectStationFragment");
                    // Resolving the postcard by hand gives an explicit Intent, so
                    // startActivityForResult can route the result back to this fragment.
                    LogisticsCenter.completion(postcard);
                    Intent intent = new Intent(getActivity(), postcard.getDestination());
                    intent.putExtras(postcard.getExtras());
                    startActivityForResult(intent, SELECT_REQUEST_CODE);
                }
            });
        }
        // Registered after the load starts, for this view only; LiveData still delivers the latest
        // value once the observer is active.
        model.getChargeData().observe(getViewLifecycleOwner(), new Observer<StationListDataBean>() {
            @Override
            public void onChanged(StationListDataBean stationItemBeans) {
                // A null value counts as a failed load; the rows already shown stay as they are.
                if(stationItemBeans == null)
                    Toast.makeText(getContext(), R.string.default_net_error_tips,Toast.LENGTH_LONG).show();
                else{
                    // The adapter appends the footer placeholder to its copy of this list.
                    mAdapter.updateLists(stationItemBeans.list);
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SELECT_REQUEST_CODE && resultCode == 10001) {
            // The filter screen returns a Serializable SelectItemBean inside a bundle extra. Its
            // distance, electric, gun and status criteria go to serachListBySelect.
            SelectItemBean bean = (SelectItemBean) data.getBundleExtra("SELECT_ITEM_BUNDLE").getSerializable("SELECT_ITEM");
            model.serachListBySelect(bean.distance, bean.electric, bean.hashGun, bean.status);
        }
    }

    @Override
    public String getTitle() {
        // The title follows the same pageType branches as the load.
        if(ListPageType.SEARCH.type == pageType)
            return getString(R.string.title_station_list_search);
        else if(ListPageType.COLLECTION.type == pageType)
            return getString(R.string.title_station_list_fav);
        else
            return getString(R.string.title_station_list);
    }


    /**
     * No arguments are set, so this instance uses the default page type.
     */
    public static StationListFragment getInstance(){
        return new StationListFragment();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }



    private void initView(View view){
        mRecy = view.findViewById(R.id.station_list_recy);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecy.setLayoutManager(layoutManager);
        // TYPE_LIST is passed so that a row click does not save search history.
        mAdapter = new StationListAdapter(getActivity(),StationListUtil.TYPE_LIST);
        mRecy.setAdapter(mAdapter);
    }
}
