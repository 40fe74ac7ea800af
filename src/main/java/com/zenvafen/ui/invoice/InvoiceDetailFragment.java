/*
 * Shows a vertical list of invoice orders for one status and, when that status is 1, a
 * multi-select mode with a submit area that counts the ticked orders. onCreate reads the status
 * from the arguments. onViewCreated builds the views and the adapter, asks InvoiceViewModel to
 * load that status, and observes its data to refill the adapter. The adapter calls back through
 * SelectCountOwner on every checkbox change, and that callback rewrites the count text.
 */
package com.zenvafen.ui.invoice;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvafen.BaseFragment;
import com.zenvafen.R;
import com.zenvafen.domain.invoice.InvoiceListDataBean;
import com.zenvafen.domain.invoice.InvoiceViewModel;

import java.util.ArrayList;
import java.util.List;

public class InvoiceDetailFragment extends BaseFragment implements InvoiceListAdapter.SelectCountOwner {

    private View submitArea;
    private TextView submitCount;
    private TextView submitBtn;
    InvoiceViewModel model;

    //是否是多选状态
    private boolean selectStatus = false;

    RecyclerView mRecy;
    InvoiceListAdapter mAdapter;

    /**
     * After the first callback this holds the adapter's own list object, so its contents change
     * whenever the adapter rebuilds its selection.
     */
    private List<String> orderIdLists = new ArrayList<>();

    //当前Fragment的状态
    private int status;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if(null != bundle) {
            status = bundle.getInt("status", 0);
        }
    }

    @Nullable
    @Override
    public View onCreateContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return LayoutInflater.from(getActivity()).inflate(R.layout.invoice_detail_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);

        // The ViewModel is scoped to this fragment, so each page instance has its own model and
        // its own loaded data.
        model = ViewModelProviders.of(this).get(InvoiceViewModel.class);
        // Loading starts before the observer is attached. LiveData hands over its latest value on
        // attach, so a result that arrives first is still shown.
        model.pullDataList(status);

        model.getData().observe(this, new Observer<InvoiceListDataBean>() {
            @Override
            public void onChanged(InvoiceListDataBean data) {
                // A null value counts as a failed load: a toast is shown and the current rows stay
                // as they were.
                if(null == data) {
                    Toast.makeText(getContext(), R.string.default_net_error_tips, Toast.LENGTH_LONG).show();
                } else {
                    // All rows are replaced and redrawn at once, with no per-item change tracking.
                    mAdapter.updateLists(data.list);
                    mAdapter.notifyDataSetChanged();
                }

            }
        });
        setSupportAppBar(false);
    }

    @Override
    public String getTitle() {
        return "";
    }

    /**
     * Called with the new mode when the tab page's button is pressed. For any other status the
     * call does nothing, so the submit area and checkboxes stay as they were.
     */
    public void setSelectStatus(InvoiceListTabFragment tabFragment, boolean status) {
        //未开发票才能
        if(this.status == 1) {
            selectStatus = status;
            if (selectStatus) {
                submitArea.setVisibility(View.VISIBLE);
            } else {
                submitArea.setVisibility(View.GONE);
            }
            // Turning the mode off makes the adapter clear every row's tick. The full notify below
            // rebinds the rows so their checkboxes show or hide.
            mAdapter.updateSelectStatus(selectStatus);
            mAdapter.notifyDataSetChanged();
        }
    }

    public static InvoiceDetailFragment getInstance() {
        InvoiceDetailFragment fragment = new InvoiceDetailFragment();
        return fragment;
    }

    private void initView(View view) {
        mRecy = (RecyclerView) view.findViewById(R.id.invoice_list_recy);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecy.setLayoutManager(linearLayoutManager);

        // The adapter must exist before the observer can deliver data to it.
        mAdapter = new InvoiceListAdapter(getActivity(), this);
        mRecy.setAdapter(mAdapter);

        submitArea = view.findViewById(R.id.invoice_submit_area);
        submitCount = (TextView) view.findViewById(R.id.invoice_order_num);
        submitBtn = (TextView) view.findViewById(R.id.invoice_submit);
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //TODO 点击开发票

            }
        });

    }

    //选中的个数，对应按键
    public void updateSelectCount(List<String> orders) {
        // Example: with three rows and two of them ticked, the adapter passes a two-element list
        // and the text shows the count 2. A null list returns early and leaves the text unchanged.
        this.orderIdLists = orders;
        if(null == orderIdLists) {
            return;
        }
        String str = "选择" + orderIdLists.size() + "个订单";
        submitCount.setText(str);
    }


}
