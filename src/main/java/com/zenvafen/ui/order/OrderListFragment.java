/*
 * Lists the user's charging orders and switches between a RecyclerView and an empty view. After
 * initView sets up the list and adapter, onViewCreated pulls the list from OrderViewModel and
 * observes its data, and each result is pushed into OrderListAdapter. onResume pulls again, so
 * returning to this screen refreshes the list.
 */
package com.zenvafen.ui.order;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.zenvafen.BaseFragment;
import com.zenvafen.R;
import com.zenvafen.domain.order.OrderListDataBean;
import com.zenvafen.domain.order.OrderViewModel;

public class OrderListFragment extends BaseFragment {

    OrderViewModel model;
    OrderListAdapter mAdapter;
    RecyclerView mRecy;
    View emptyView;

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return LayoutInflater.from(getActivity()).inflate(R.layout.order_list_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs before the observer is registered, so mAdapter, mRecy and emptyView exist when data
        // arrives.
        initView(view);
        model = ViewModelProviders.of(this).get(OrderViewModel.class);
        model.pullDataList();
        model.getChargeData().observe(this, new Observer<OrderListDataBean>() {
            @Override
            public void onChanged(@Nullable OrderListDataBean bean) {
                // Null means the request failed: an error toast appears and the empty view is
                // shown, while the list's own visibility is left as it was.
                if (bean == null) {
                    Toast.makeText(getContext(), R.string.default_net_error_tips, Toast.LENGTH_LONG).show();
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    if (bean.list != null && bean.list.size() != 0) {
                        emptyView.setVisibility(View.GONE);
                        mRecy.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                        mRecy.setVisibility(View.GONE);
                    }
                    // The list is passed even when null or empty, because the adapter reports 0
                    // rows for both. The explicit notify is required because updateLists does not
                    // redraw.
                    mAdapter.updateLists(bean.list);
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The null check covers a resume with no view created yet, when the model has not been
        // obtained.
        if (model != null) {
            model.pullDataList();
        }
    }

    public String getTitle() {
        return getString(R.string.title_order_list);
    }

    public static OrderListFragment getInstance() {
        return new OrderListFragment();
    }

    private void initView(View view) {
        mRecy = view.findViewById(R.id.order_list_recy);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecy.setLayoutManager(layoutManager);
        mAdapter = new OrderListAdapter(getActivity());
        mRecy.setAdapter(mAdapter);
        emptyView = view.findViewById(R.id.empty_view);
    }

}
