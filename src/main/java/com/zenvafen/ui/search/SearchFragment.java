/*
 * Runs a station search screen that shows either keyword results or a short saved history of
 * stations. onViewCreated builds the views through initView and then observes the view model's
 * charge data, so every value it emits goes to updateView, which switches between the result list,
 * an empty message and the history area. The search button sends the trimmed text to the view
 * model, and results come back only through that observer. History is kept in shared preferences
 * as one JSON array string: static saveHistory appends to it and keeps three entries at most, and
 * getHistory reads it back when the views are built.
 */
package com.zenvafen.ui.search;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zenvafen.BaseFragment;
import com.zenvafen.R;
import com.zenvafen.common.SharePreferenceHelper;
import com.zenvafen.domain.list.StationItemBean;
import com.zenvafen.domain.list.StationListDataBean;
import com.zenvafen.domain.list.StationListViewModel;
import com.zenvafen.ui.stationlist.StationListAdapter;
import com.zenvafen.ui.stationlist.StationListUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment is its own click listener; onClick tells the buttons apart by comparing view
 * references.
 */
public class SearchFragment extends BaseFragment  implements View.OnClickListener {
    StationListViewModel model;

    private EditText inputKeyWords;
    private TextView seartchBtn;
    private View backBtn;
    private TextView txtListEmpty;
    private RecyclerView resultList;
    private View resultListLable;
    private View searchResultArea;
    private StationListAdapter listAdapter;
    private View historyView;
    private RecyclerView historyList;
    private StationListAdapter historyAdapter;

    int status;

    /**
     * Starts as an empty string, so it is never null even when the fragment was created without
     * arguments.
     */
    String orderId = "";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment comes from getInstance, which sets none, and
        // orderId then stays empty.
        Bundle bundle = getArguments();
        if(bundle != null) {
            orderId = bundle.getString("orderId", "");
        }
    }

    @Nullable
    @Override
    public View onCreateContentView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false, so the view is returned unattached and the container only
        // supplies layout parameters.
        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        View view = layoutInflater.inflate(R.layout.search_fragment, container, false);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initView(view);
        setSupportAppBar(false);

        // Observed for this view only, so results reach updateView only while its view exists and
        // the observer is registered after initView has found the views.
        model = ViewModelProviders.of(this).get(StationListViewModel.class);
        model.getChargeData().observe(getViewLifecycleOwner(), new Observer<StationListDataBean>() {
            @Override
            public void onChanged(@Nullable StationListDataBean stationListDataBean) {
                updateView(stationListDataBean);
            }
        });
    }

    /**
     * Creates the fragment with no arguments bundle.
     */
    public static SearchFragment getInstance() {
        SearchFragment searchFragment = new SearchFragment();

        return searchFragment;
    }

    /**
     * Must run before the observer is registered and before any click, since updateView and
     * onClick use the fields set here. Both lists get vertical linear layouts, and saved history
     * is loaded at once so it is visible before any search.
     */
    private void initView(View view ) {
        inputKeyWords = view.findViewById(R.id.search_edit);
        seartchBtn = view.findViewById(R.id.search_btn);
        seartchBtn.setOnClickListener(this);

        backBtn = view.findViewById(R.id.search_back);
        backBtn.setOnClickListener(this);

        txtListEmpty = view.findViewById(R.id.search_result_empty);

        resultList = view.findViewById(R.id.search_result_recy);

        resultListLable = view.findViewById(R.id.search_list_label);

        searchResultArea = view.findViewById(R.id.search_result_area);


        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        resultList.setLayoutManager(layoutManager);
        listAdapter = new StationListAdapter(getActivity(), StationListUtil.TYPE_SEARCH);
        resultList.setAdapter(listAdapter);

        historyView = view.findViewById(R.id.search_history_area);
        historyList = view.findViewById(R.id.search_history_recy);
        LinearLayoutManager layoutManager1 = new LinearLayoutManager(getActivity());
        layoutManager1.setOrientation(RecyclerView.VERTICAL);
        historyList.setLayoutManager(layoutManager1);
        historyAdapter = new StationListAdapter(getActivity(), StationListUtil.TYPE_SEARCH_HISTORY);
        historyList.setAdapter(historyAdapter);
        // This local variable hides the RecyclerView field of the same name, and it is null when
        // no history has been stored.
        List<StationItemBean> historyList = getHistory();
        historyAdapter.updateLists(historyList);
        historyAdapter.notifyDataSetChanged();
    }

    /**
     * The result area is always made visible. A null bean shows the empty message together with
     * the history list. Any other bean shows the results and their label and hides both the empty
     * message and the history.
     */
    private void updateView(StationListDataBean stationListDataBean ) {
        searchResultArea.setVisibility(View.VISIBLE);
        if(stationListDataBean == null) {
            resultList.setVisibility(View.GONE);
            resultListLable.setVisibility(View.GONE);
            txtListEmpty.setVisibility(View.VISIBLE);
            historyView.setVisibility(View.VISIBLE);
            return;
        }
        resultList.setVisibility(View.VISIBLE);
        resultListLable.setVisibility(View.VISIBLE);
        txtListEmpty.setVisibility(View.GONE);
        historyView.setVisibility(View.GONE);
        // A bean whose list is null still shows the result list, but the adapter keeps whatever
        // items it had before.
        if(stationListDataBean == null || stationListDataBean.list == null) {
            return;
        }
        listAdapter.updateLists(stationListDataBean.list);
        listAdapter.notifyDataSetChanged();
    }

    /**
     * Returns null when the preference is missing or empty; otherwise it returns the stored
     * stations oldest first, because saveHistory appends new ones at the end.
     */
    private List<StationItemBean> getHistory() {
        List<StationItemBean> list = null;
        String history = SharePreferenceHelper.getSingleton().getStringValue("SP_KEY_HISTORY_LIST", null);
        if (!TextUtils.isEmpty(history)) {
            list  = JSON.parseArray(history, StationItemBean.class);
        }

        return list;
    }

    /**
     * Static, so it can be called without an instance of this fragment. It reads the stored array,
     * drops the oldest entry when it is full, appends the new one and writes everything back. For
     * example, stored [A,B,C] plus D becomes [B,C,D]. No duplicate check is made, so saving the
     * same station twice stores it twice.
     */
    public static void saveHistory(StationItemBean stationItemBean) {
        if (stationItemBean == null) {
            return;
        }
        final int nTimes = 3;
        // Used when nothing is stored yet, so the first save writes a one-element array.
        List<StationItemBean> list = new ArrayList<>();
        String history = SharePreferenceHelper.getSingleton().getStringValue("SP_KEY_HISTORY_LIST", null);

        if (!TextUtils.isEmpty(history)) {
            list  = JSON.parseArray(history, StationItemBean.class);
        }

        // Trims only when exactly three are stored, removing index 0, the oldest.
        if(list.size() == nTimes) {
            list.remove(0);
        }

        list.add(stationItemBean);
        SharePreferenceHelper.getSingleton().putStringValue("SP_KEY_HISTORY_LIST", JSON.toJSONString(list));
    }

    @Override
    public void onClick(View v) {
        if (seartchBtn == v) {
            searchList();
        } else if (backBtn == v) {
            onBackPressed();
        }
    }

    /**
     * The text is trimmed so surrounding spaces do not change the query. An input that is empty
     * after trimming is still sent to the view model.
     */
    private void searchList() {
        if(inputKeyWords.getText() != null) {
            String keywords = inputKeyWords.getText().toString().trim();
            model.serachListByKeywords(keywords);
        }
    }

    @Override
    public String getTitle() {
        return "";
    }
}
