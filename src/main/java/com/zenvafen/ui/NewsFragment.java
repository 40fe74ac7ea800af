/*
 * Shows a vertical list of news titles loaded through NewsViewModel. onViewCreated first builds
 * the RecyclerView, the adapter and the empty view in initView. It then gets the fragment-scoped
 * view model, starts pullNewsList and observes getChargeData; the observer uses mAdapter and
 * emptyView, so initView must run first. Each update replaces the adapter's list and toggles the
 * empty view, and a failed or missing response also shows a long toast. Tapping a row whose item
 * has a URL routes to WebviewFragment with that URL under the "url" key.
 */
package com.zenvafen.ui;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvafen.BaseFragment;
import com.zenvafen.R;
import com.zenvafen.common.RouterSchema;
import com.zenvafen.domain.news.NewsListBean;
import com.zenvafen.domain.news.NewsViewModel;

import java.util.ArrayList;
import java.util.List;

public class NewsFragment extends BaseFragment {
    View emptyView;

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LayoutInflater _inflater = LayoutInflater.from(getActivity());
        return _inflater.inflate(R.layout.news_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        // ViewModelProviders.of(this) keys the model to this fragment, so the same instance comes
        // back across configuration changes while the fragment lives.
        model = ViewModelProviders.of(this).get(NewsViewModel.class);
        model.pullNewsList();
        // With the fragment as lifecycle owner, onChanged only runs while the fragment is at least
        // started, and the observer is removed when the fragment is destroyed.
        model.getChargeData().observe(this, new Observer<NewsListBean>() {
            @Override
            public void onChanged(NewsListBean data) {
                // An error value of 0 is the only success case; a null bean or any other error
                // code takes the else branch.
                if (data != null && data.error == 0) {
                    // The adapter keeps the bean's list reference. A null list is accepted and
                    // counts as zero rows.
                    mAdapter.updateLists(data.list);
                    mAdapter.notifyDataSetChanged();
                    if (data == null || data.list == null || data.list.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                    }
                } else {
                    // On failure the adapter is left untouched, and the empty view is shown
                    // together with the network error toast.
                    emptyView.setVisibility(View.VISIBLE);
                    Toast.makeText(getContext(), R.string.default_net_error_tips, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public String getTitle() {
        return getString(R.string.title_news_list);
    }

    public static NewsFragment getInstance() {
        NewsFragment newsFragment = new NewsFragment();
        return newsFragment;
    }

    private void initView(View view) {
        mRecy = (RecyclerView) view.findViewById(R.id.news_list_recy);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecy.setLayoutManager(layoutManager);
        mAdapter = new ListAdapter(getActivity());
        mRecy.setAdapter(mAdapter);
        emptyView = view.findViewById(R.id.empty_view);
    }

    RecyclerView mRecy;
    ListAdapter mAdapter;
    NewsViewModel model;

    public class ListAdapter extends RecyclerView.Adapter<ListHolder> {

        private List<NewsListBean.NewsItemBean> lists = new ArrayList<>();
        private final LayoutInflater mLayoutInflater;

        public ListAdapter(Context context) {
            mLayoutInflater = LayoutInflater.from(context);
        }

        /**
         * Stores the given reference without copying and does not notify, so the caller must call
         * notifyDataSetChanged afterwards, as the observer does.
         */
        public void updateLists(List<NewsListBean.NewsItemBean> lists) {
            this.lists = lists;
        }

        @Override
        public ListHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            return new ListHolder(mLayoutInflater.inflate(
                    R.layout.news_info_item, parent, false));
        }

        @Override
        public void onBindViewHolder(ListHolder holder, int position) {
            holder.bindData(lists.get(position));
        }

        @Override
        public int getItemCount() {
            // Guards against a null list passed to updateLists. With a count of 0,
            // onBindViewHolder is never called, so its lists.get cannot fail.
            return lists == null ? 0 : lists.size();
        }
    }

    public class ListHolder extends BaseViewHolder {
        TextView txtName;
        View mainView;

        public ListHolder(View itemView) {
            super(itemView);
            this.mainView = itemView;
            txtName = (TextView) itemView.findViewById(R.id.new_info_item);
        }

        /**
         * A null item only blanks the title and returns early.
         */
        public void bindData(final NewsListBean.NewsItemBean bean) {
            if (bean == null) {
                clearView();
                return;
            }
            setTextView(txtName, bean.msgTitle);
            // The listener is set again on every bind because holders are recycled, and each new
            // listener captures the bean now shown in this row.
            mainView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null or empty URL means the tap does nothing.
                    if (!TextUtils.isEmpty(bean.msgUrl)) {
                        Bundle args = new Bundle();
                        args.putString("url", bean.msgUrl);
                        RouterSchema.startPage("com.zenvafen.ui.WebviewFragment", args);
                    }
                }
            });

        }

        private void clearView() {
            txtName.setText("");
        }
    }

}
