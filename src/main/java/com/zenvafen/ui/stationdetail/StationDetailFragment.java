/*
 * Shows one charging station, chosen by the "siteId" argument: a paged grid of its piles, site
 * facts, a price dialog, a navigation chooser, a favourite toggle and a comment list, with
 * swipe-to-refresh. When the view is created, the fragment asks the StationDetailViewModel for
 * detail and comments, and its observers push each result into updateView and updateCommentView.
 * The last detail bean is kept in dataBean, and the click handlers read it, so they do nothing
 * until a non-null result arrives. Piles are cut into pages of PAGE_ITEM_NUM, one view per page. A
 * row of indicator dots is rebuilt for each result and kept in step with the selected page by
 * PageChangeLinstener.
 */
package com.zenvafen.ui.stationdetail;

import android.app.Activity;
import android.app.Dialog;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvafen.BaseFragment;
import com.zenvafen.R;
import com.zenvafen.common.ToastHelper;
import com.zenvafen.common.map.LocationHelper;
import com.zenvafen.common.map.MapRouteUtils;
import com.zenvafen.common.map.RouterLatLngBean;
import com.zenvafen.domain.detail.CollectBean;
import com.zenvafen.domain.detail.CommentDataBean;
import com.zenvafen.domain.detail.PileItemBean;
import com.zenvafen.domain.detail.PriceItemBean;
import com.zenvafen.domain.detail.StationDetailDataBean;
import com.zenvafen.domain.detail.StationDetailViewModel;
import com.zenvafen.ui.BaseViewHolder;
import com.zenvafen.ui.StationUtil;
import com.zenvafen.ui.StringUtil;
import com.zenvafen.ui.UiUtils;

import java.util.ArrayList;
import java.util.List;

public class StationDetailFragment extends BaseFragment implements
        View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Used by both getPageNum and getPageList, so both agree on page boundaries; e.g. 25 piles
     * give ceil(25/12) = 3 pages holding 12, 12 and 1.
     */
    public static final int PAGE_ITEM_NUM = 12;//每一页的item个数
    ViewPager viewPager;
    LinearLayout indicator;
    MyAdapter myAdapter;

    private TextView txtSiteAddr;
    private TextView txtSiteName;
    private TextView txtOpenStatus;//开放状态
    private TextView txtElecticType;//电类型
    private TextView txtPayStyle;//支付方式
    private TextView txtBrand;//品牌
    private TextView txtOpenTime;//开放时间
    private TextView txtCurPrice;//当前充电费用描述
    private TextView txtNextPrice;//下时段的
    private TextView distanceNav;//距离导航
    private ImageView distanceNavIc;//距离导航图标
    private TextView imgFavTxt;//关注文本
    private ImageView imgFavIc;//关注图标
    private RecyclerView commentList;//评论列表
    private CommentListAdapter mAdapter;
    private View feeDetail;//费用详情按钮
    private View commentArea;//评论区域


    /**
     * Stays at this default when there are no arguments or no "siteId" key; every pull and refresh
     * uses whatever value ends up here.
     */
    String siteId = "";//通过arguments获取
    private SwipeRefreshLayout mRefresh;
    private PageChangeLinstener pageChangeLinstener;
    /**
     * True from a swipe-started pull until the next detail result arrives; onRefresh reads it to
     * tell a fresh swipe from one made while a pull is pending.
     */
    private boolean isRefreshing;
    /**
     * Null until the first detail result, and set back to null if a null result is delivered;
     * onClick and router2Third check it before use.
     */
    private StationDetailDataBean dataBean;

    StationDetailViewModel model;

    public static StationDetailFragment getInstance() {
        return new StationDetailFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read in onCreate so siteId is set before onViewCreated issues the first requests.
        Bundle bundle = getArguments();
        if (bundle != null) {
            siteId = bundle.getString("siteId", "");
        }
    }

    @Override
    public String getTitle() {
        return getString(R.string.title_station_detail);
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        View root = layoutInflater.inflate(R.layout.station_detail_fragment, container, false);
        mRefresh = root.findViewById(R.id.detail_refresh);
        mRefresh.setColorSchemeResources(R.color.color_theme);
        // The fragment itself handles the swipe; see onRefresh.
        mRefresh.setOnRefreshListener(this);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before the observers are attached, because their callbacks write into the views
        // looked up here.
        initView(view);
        //通过工厂类创建
        model = ViewModelProviders.of(this).get(StationDetailViewModel.class);
        // Both pulls run on every view creation, so a view recreated from the back stack reloads
        // the station and its comments.
        model.pullDetail(siteId);
        model.pullCommentList(siteId);
        // Bound to the view lifecycle, so callbacks stop when the view is destroyed and never
        // touch views from an older inflation.
        model.getChargeData().observe(getViewLifecycleOwner(), new Observer<StationDetailDataBean>() {
            @Override
            public void onChanged(StationDetailDataBean s) {
                updateView(s);
                // The spinner is stopped and the flag cleared for any detail result, including
                // null, so a failed load still ends the refresh.
                mRefresh.setRefreshing(false);
                isRefreshing = false;
            }
        });
        model.getCommentData().observe(getViewLifecycleOwner(), new Observer<CommentDataBean>() {
            @Override
            public void onChanged(CommentDataBean s) {
                updateCommentView(s);
            }
        });
        model.getCollectData().observe(getViewLifecycleOwner(), new Observer<CollectBean>() {
            @Override
            public void onChanged(CollectBean collectBean) {
                // Outcomes: null shows a generic failure toast; error 0 with operType 1 selects
                // the icon, and with operType 2 clears it; any other error shows the server
                // message. Error 0 with another operType changes nothing.
                if (collectBean != null) {
                    if (collectBean.error == 0) {
                        if (collectBean.operType == 1) {
                            ToastHelper.longToast(getActivity(), R.string.collect_succ);
                            imgFavIc.setSelected(true);
                        } else if (collectBean.operType == 2) {
                            ToastHelper.longToast(getActivity(), R.string.cancel_collect_succ);
                            imgFavIc.setSelected(false);
                        }
                    } else {
                        ToastHelper.longToast(getActivity(), collectBean.message);
                    }
                } else {
                    ToastHelper.longToast(getActivity(), R.string.collect_fail);
                }
            }
        });
    }

    private void initView(View root) {
        viewPager = root.findViewById(R.id.detail_vp);
        indicator = root.findViewById(R.id.vp_indicator);
        // The listener reads myAdapter each time a page is selected, so it follows the new adapter
        // that each updateView call creates.
        pageChangeLinstener = new PageChangeLinstener();
        viewPager.addOnPageChangeListener(pageChangeLinstener);
        txtSiteAddr = root.findViewById(R.id.detail_addr);
        txtSiteName = root.findViewById(R.id.detail_site_name);
        txtOpenStatus = root.findViewById(R.id.detail_openstatus);
        txtElecticType = root.findViewById(R.id.detail_electric_type);
        txtPayStyle = root.findViewById(R.id.detail_paystyle);
        txtBrand = root.findViewById(R.id.detail_brand);
        txtOpenTime = root.findViewById(R.id.detail_opentime);
        txtCurPrice = root.findViewById(R.id.detail_price_desc);
        txtNextPrice = root.findViewById(R.id.detail_price_next);
        txtOpenTime = root.findViewById(R.id.detail_opentime);
        feeDetail = root.findViewById(R.id.detail_fee);
        feeDetail.setOnClickListener(this);

        distanceNav = root.findViewById(R.id.detail_distance);
        distanceNavIc = root.findViewById(R.id.detail_distance_ic);
        distanceNav.setOnClickListener(this);
        distanceNavIc.setOnClickListener(this);
        imgFavTxt = root.findViewById(R.id.detail_fav);
        imgFavIc = root.findViewById(R.id.detail_fav_ic);
        imgFavTxt.setOnClickListener(this);
        imgFavIc.setOnClickListener(this);
        initCommentView(root);
    }

    private void initCommentView(View root) {
        commentArea = root.findViewById(R.id.comment_area);
        commentList = root.findViewById(R.id.comment_list_recy);

        // Vertical scrolling and nested scrolling are turned off, so the comment list does not
        // scroll by itself and moves with the layout around it.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        commentList.setLayoutManager(linearLayoutManager);
        commentList.setNestedScrollingEnabled(false);
        // Keeps the list from taking focus when its rows are laid out.
        commentList.setFocusable(false);
        mAdapter = new CommentListAdapter(getActivity());
        commentList.setAdapter(mAdapter);
    }

    private void updateCommentView(CommentDataBean data) {
        // A null bean, null list or empty list hides the whole comment area rather than showing an
        // empty list.
        if(data == null || data.list == null || data.list.size() == 0){
            commentArea.setVisibility(View.GONE);
            return;
        }
        commentArea.setVisibility(View.VISIBLE);
        mAdapter.updateLists(data.list);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * A null result only records null in dataBean; the views keep what they showed before, but the
     * click actions stop working.
     */
    private void updateView(StationDetailDataBean data) {
        dataBean = data;
        if (data == null) {
            return;
        }

        // A new adapter is built for each result and set before its pages exist;
        // notifyDataSetChanged then makes the pager read the new page count.
        myAdapter = new MyAdapter();
        viewPager.setAdapter(myAdapter);

        myAdapter.updateLists(data.portList);
        myAdapter.notifyDataSetChanged();

        // Must follow updateLists, because the dot count is taken from the adapter's page count.
        updatePageIndicator();//更新分页点
        //更新站点信息
        setTextView(txtSiteAddr, data.siteAddress);
        setTextView(txtSiteName, data.siteName);
        setTextView(txtOpenStatus, StationUtil.getOpenStatusDesc(data.siteStatus));
        setTextView(txtElecticType, StationUtil.getElectricType(data.chargeType));
        //距离
        setTextView(distanceNav, data.distanceFormat);
        setTextView(txtPayStyle, data.payType);
        setTextView(txtBrand, StationUtil.getBrand(data.batteryBrand));

        setTextView(txtOpenTime, data.openTime);
        setTextView(txtCurPrice, data.priceFormat);
        setTextView(txtNextPrice, data.subPriceFormat);

        // The icon's selected state is the only record of whether the site is a favourite; onClick
        // reads it to choose collect or cancel.
        imgFavIc.setSelected(data.isCollection == 1);//收藏


    }

    //更新下方的点点
    void updatePageIndicator() {
        // One dot per page, always rebuilt from scratch, with the first dot selected. Each dot is
        // a square whose side comes from a dimension resource, and its 5-pixel side margins are
        // raw pixels.
        int size = myAdapter.getCount();
        indicator.removeAllViews();
        for (int i = 0; i < size; i++) {
            ImageView imageView = new ImageView(getActivity());
            int resourseId = i == 0 ? R.drawable.vp_indicator_selected :
                    R.drawable.vp_indicator_unselected;
            imageView.setImageResource(resourseId);

            float width = getResources().getDimension(R.dimen.vp_indicator_width_height);
            int int_width = (int) width;
            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(int_width,
                    int_width);
            linearParams.leftMargin = 5;
            linearParams.rightMargin = 5;
            imageView.setLayoutParams(linearParams);
            indicator.addView(imageView);
        }
    }

    @Override
    public void onClick(View v) {
        // A selected icon sends operType 2 (cancel) and an unselected one sends 1 (collect), the
        // two values the collect observer handles. The icon only changes when the server's reply
        // arrives.
        if (imgFavIc == v || imgFavTxt == v) {
            if (dataBean != null) {
                if (imgFavIc.isSelected()) {
                    model.callCollect(dataBean.siteId, 2);
                } else {
                    model.callCollect(dataBean.siteId, 1);
                }
            }
        } else if (distanceNav == v || distanceNavIc == v) {
            if (dataBean != null) {
                router2Third();//跳转到导航
            }
        } else if (feeDetail == v) {
            // The fee dialog opens only when the detail bean has a price list.
            if (dataBean != null && dataBean.priceList != null) {
                Dialog dialog = createPriceDialog(getActivity(),
                        dataBean.priceList);
                dialog.show();
            }
        }
    }

    /**
     * 跳转到导航页面
     */
    private void router2Third() {
        // Opens the chooser only when checkActivity accepts the activity and at least one
        // navigation app is found; otherwise the tap does nothing.
        if (checkActivity(getActivity()) && dataBean != null) {
            List<String> npmaps = MapRouteUtils.getInstallMaps(getActivity());
            if (npmaps != null && npmaps.size() > 0) {
                RouterLatLngBean bean = new RouterLatLngBean();
                // The start point is the position held by LocationHelper, converted to strings;
                // the end point takes both coordinate pairs from the detail bean and uses the site
                // address as the display name.
                String _curr_lat = StringUtil.double2String(LocationHelper.getInstance().getLatitude
                        ());
                String _curr_lng = StringUtil.double2String(LocationHelper.getInstance()
                        .getLongitude());
                bean.startLat = _curr_lat;
                bean.startLng = _curr_lng;
                bean.endLat = dataBean.lat;
                bean.endLng = dataBean.lng;
                bean.endGbLng = dataBean.gb_lng;
                bean.endGbLat = dataBean.gb_lat;
                bean.disName = dataBean.siteAddress;

                Dialog dialog = MapRouteUtils.createDialog(getActivity(), npmaps, bean);
                dialog.show();
            }

        }

    }

    /**
     * Builds the price dialog without showing it; the caller calls show(). It can be closed with
     * the close icon or, being cancelable, with back or an outside tap.
     */
    public Dialog createPriceDialog(Context context, List<PriceItemBean> priceList) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style
                .Translucent_NoTitle);
        LayoutInflater inflater = LayoutInflater.from(context);
        View layout = inflater.inflate(R.layout.dialog_price_list, null);
        builder.setView(layout);
        // The dialog is created before the close listener is set, so the listener can capture this
        // final reference.
        final AlertDialog dialog = builder.create();
        RecyclerView priceRecycler = layout.findViewById(R.id.station_price_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        priceRecycler.setLayoutManager(linearLayoutManager);

        // The adapter keeps a reference to priceList rather than a copy; notifyDataSetChanged then
        // binds the rows.
        PriceListAdapter priceListAdapter = new PriceListAdapter(getActivity());
        priceRecycler.setAdapter(priceListAdapter);
        priceListAdapter.updateLists(priceList);//添加数据
        priceListAdapter.notifyDataSetChanged();

        ImageView imageView = layout.findViewById(R.id.dialog_close);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setCancelable(true);
        return dialog;
    }

    /**
     * 调用客服电话
     */
    public void callService(Activity activity, String mobile) {
        // Acts only while the activity is alive. ACTION_DIAL opens the dialer with the number
        // filled in but does not place the call.
        if (activity != null && !activity.isFinishing() && !activity
                .isDestroyed()) {
            Uri data = Uri.parse("tel:" + mobile);
            activity.startActivity(new Intent(Intent.ACTION_DIAL, data));
        }
    }

    /********************viewpager数据适配********************/
    class PageChangeLinstener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int
                positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Repaints every dot, marking only the one at the selected position. The child-count
            // check skips pages that have no dot.
            for (int i = 0; i < myAdapter.getCount(); i++) {
                if (i < indicator.getChildCount()) {
                    int resourseId = position == i ? R.drawable.vp_indicator_selected :
                            R.drawable.vp_indicator_unselected;
                    ImageView imgaView = (ImageView) indicator.getChildAt(i);
                    imgaView.setImageResource(resourseId);
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }


    /**
     * Holds one ready-built view per page. Each view is its own page key, so isViewFromObject is a
     * plain identity check.
     */
    class MyAdapter extends PagerAdapter {
        List<View> listView = new ArrayList<>();
        List<PileItemBean> lists = new ArrayList<>();

        public void updateLists(List<PileItemBean> data) {
            // The old page views are dropped before rebuilding; a null or empty list leaves zero
            // pages.
            lists = data;
            listView.clear();
            if (data != null && data.size() > 0) {
                int pageSize = getPageNum(data);
                for (int i = 0; i < pageSize; i++) {
                    // Each page gets its own ViewModuleCtrl over a slice of at most PAGE_ITEM_NUM
                    // piles, and only the slice's root view is kept.
                    ViewModuleCtrl viewModuleCtrl = new ViewModuleCtrl(getActivity(),
                            getPageList(data, i));
                    listView.add(viewModuleCtrl.getMainView());
                }
            }
        }


        @Override
        public int getCount() {
            return listView.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = listView.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view; it stays in listView, so instantiateItem can add it again
            // when the page comes back.
            container.removeView(listView.get(position));
        }

        private int getPageNum(List<PileItemBean> data) {
            if (data == null || data.size() == 0) return 0;
            // Dividing as a double keeps the fraction for Math.ceil; e.g. 24 piles give 2 pages,
            // 25 give 3.
            double size = data.size();
            int pageCount = (int) Math.ceil(size / PAGE_ITEM_NUM);
            return pageCount;
        }

        /**
         * 通过页面位置来获取数据，
         * @param data     原始数据
         * @param position 页面位置
         * @return 每一页中的数据
         */
        private List<PileItemBean> getPageList(List<PileItemBean> data, int position) {
            // For 25 piles at position 2: start 24, end 36 is clipped to 25, so one pile. subList
            // returns a view backed by data, not a copy. A null or empty list is returned as it
            // is.
            int start = position * PAGE_ITEM_NUM;
            int end = start + PAGE_ITEM_NUM;
            if (data != null && data.size() != 0) {
                if (end >= data.size()) end = data.size();
                return data.subList(start, end);
            } else {
                return data;
            }

        }
    }

    /********************费用价格dialog区********************/
    public class PriceListAdapter extends RecyclerView.Adapter<PriceListHolder> {
        private final LayoutInflater mLayoutInflater;
        private List<PriceItemBean> lists = new ArrayList<>();

        public PriceListAdapter(Context context) {
            mLayoutInflater = LayoutInflater.from(context);
        }

        public void updateLists(List<PriceItemBean> data) {
            // Stores the reference only; the caller must call notifyDataSetChanged afterwards.
            lists = data;
        }

        @Override
        public PriceListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = mLayoutInflater.inflate(R.layout.price_list_item, parent, false);
            PriceListHolder item = new PriceListHolder(view);
            return item;
        }

        @Override
        public void onBindViewHolder(PriceListHolder holder, int position) {
            PriceItemBean data = lists.get(position);
            holder.bindData(data);
        }

        @Override
        public int getItemCount() {
            // A null list shows as zero rows instead of failing.
            return lists == null ? 0 : lists.size();
        }
    }

    public class PriceListHolder extends BaseViewHolder {
        View mainView;
        ImageView txtInterval;
        TextView txTime, txtPrice, txtTotal;

        public PriceListHolder(View itemView) {
            super(itemView);
            {
                mainView = itemView;
                txtInterval = itemView.findViewById(R.id.price_interval);
                txTime = itemView.findViewById(R.id.price_time);
                txtPrice = itemView.findViewById(R.id.price_detail);
                txtTotal = itemView.findViewById(R.id.price_total);
            }
        }

        public void bindData(PriceItemBean bean) {
            // A null bean resets the time and price text and leaves the other views as they were.
            if (bean == null) {
                clearView();
                return;
            }
            int re = getStatusType(bean.interval);
            txtInterval.setImageResource(re);
            setTextView(txTime, bean.timeDistance);
            setTextView(txtPrice, bean.priceDesc);
            // The unit suffix is three characters long, so the style covers only the number before
            // it; e.g. a value "1.20" gives a 7-character string and styles characters 0 to 3.
            String priceMoney = bean.totalPriceFormat + "元/度";
            UiUtils.setMultiText(txtTotal, mainView.getContext(),
                    priceMoney, 0, priceMoney.length() - 3, R.style.MonetSTyle);
        }

        private void clearView() {
            txTime.setText("");
            txtPrice.setText("");
        }

        /**
         * Interval codes 0 to 3 each map to their own icon. Any other code falls back to the icon
         * used for code 1.
         */
        private int getStatusType(int index) {
            int imgRes = R.drawable.price_feng;
            switch (index) {
                case 0:
                    imgRes = R.drawable.price_gu;//谷
                    break;
                case 1:
                    imgRes = R.drawable.price_feng;//峰
                    break;
                case 2:
                    imgRes = R.drawable.price_ping;//平
                    break;
                case 3:
                    imgRes = R.drawable.price_jian;//尖
                    break;
                default:
                    imgRes = R.drawable.price_feng;//峰
                    break;
            }
            return imgRes;
        }
    }

    @Override
    public void onRefresh() {
        if (isRefreshing) {
            mRefresh.setRefreshing(false);
            isRefreshing = false;
        } else {
            isRefreshing = true;
            model.pullDetail(siteId);
            model.pullCommentList(siteId);
        }
    }
}
