/*
 * Shows two InvoiceListFragment pages in a ViewPager under a tab strip, with status 0 on the first
 * page and status 1 on the second. A title-bar button toggles multi-select on the second page. The
 * button shows only while page 1 is selected, whether that page was reached by a tab click or a
 * swipe. Its on/off state is kept as a Boolean in the button's tag. The click handler flips the
 * tag, and setSelectBtnTxt reads it to pick the label.
 */
package com.zenvafen.ui.invoice;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvafen.BaseFragment;
import com.zenvafen.R;
import com.zenvafen.ui.UiUtils;
import com.zenvafen.ui.widget.FragmentTabPagerAdapter;
import com.zenvafen.ui.widget.PagerSlidingTabStrip;
import com.zenvafen.ui.widget.TabBean;

import java.util.ArrayList;
import java.util.List;

public class InvoiceListTabFragment extends BaseFragment {
    /**
     * Its value matches the literal "status" that getFragment writes and InvoiceListFragment
     * reads.
     */
    public static final String INVOICE_STATUS = "status";

    private FragmentTabPagerAdapter mAdapter;

    /**
     * The index equals the page position and the status passed to that page. Index 1 is the only
     * page whose setSelectStatus acts.
     */
    private ArrayList<InvoiceListFragment> fragments = new ArrayList<>();

    private List<TabBean> tabsBean = new ArrayList<>();

    //Tab中的标题
    private ArrayList<String> tabTitles = new ArrayList<>();

    private PagerSlidingTabStrip tabs;
    private ViewPager viewPager;

    private int mCurrentPosition;


    private TextView selectBtn;

    /**
     * Set to the newly selected page position on every page change, starting at 0.
     */
    private int status = 0;
    private long clickTime;
    /**
     * Flipped on each tab click and cleared whenever a page becomes selected.
     */
    private boolean tabClick = false;

    //列表是否是多选状态
    private boolean selectStatus = false;

    @Nullable
    @Override
    public View onCreateContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return LayoutInflater.from(getActivity()).inflate(R.layout.invoice_tab_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initView(view);
    }

    @Override
    public String getTitle() {
        return getString(R.string.title_invoice);
    }

    public static InvoiceListTabFragment getInstance() {
        InvoiceListTabFragment fragment = new InvoiceListTabFragment();
        return fragment;
    }

    private void initView(View view) {
        selectBtn = getTitleRightButton();
        selectBtn.setText("多选");
        // The tag has to start as a Boolean, because the click handler unboxes it.
        selectBtn.setTag(false);
        selectBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The stored state is flipped first, then the new value goes to page 1 and the
                // label is redrawn, so the label and the page mode stay in step. Example: from
                // false, the tag becomes true, page 1 shows its submit area, and the label
                // switches to the cancel text.
                selectBtn.setTag(!(boolean)selectBtn.getTag());
                fragments.get(1).setSelectStatus(InvoiceListTabFragment.this, (boolean)selectBtn.getTag());
                setSelectBtnTxt();
            }
        });

        viewPager = (ViewPager) view.findViewById(R.id.invoice_list_tab_pager);
        tabs = (PagerSlidingTabStrip) view.findViewById(R.id.invoice_list_tabs);
        tabs.setOnTabClickListener(new PagerSlidingTabStrip.TabClickListener() {
            @Override
            public void onTabClick(int position) {
                tabClick = !tabClick;
                mCurrentPosition = position;
                // Tab clicks and page changes both set the button's visibility, so it tracks the
                // shown page either way.
                selectBtn.setVisibility(position == 1 ? View.VISIBLE : View.GONE);
            }
        });
        tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                tabClick = false;
                status = position;
                mCurrentPosition = position;
                selectBtn.setVisibility(position == 1 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });


        initTabs();
    }

    private void initTabs() {
        // Clearing first means a repeated call rebuilds exactly two pages instead of appending
        // more.
        tabsBean.clear();
        fragments.clear();
        tabTitles.clear();

        fragments.add(getFragment(0));
        fragments.add(getFragment(1));

        // Titles are added in the same order as the pages, so title i labels the page with status
        // i.
        tabTitles.add("已开发票");
        tabTitles.add("未开发票");

        mAdapter = new FragmentTabPagerAdapter(getFragmentManager(), fragments);
        // With only two pages this keeps both page fragments alive, so page 1 keeps its loaded
        // rows and ticks while the user visits page 0.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(mAdapter);
        viewPager.setCurrentItem(0);
        mCurrentPosition = 0;
        tabs.setTabs(tabTitles);
        tabs.setViewPager(viewPager);
        tabs.setTabTextColor(R.color.common_tab_selector);
        tabs.setIndicatorColor(UiUtils.getColorById(getActivity(), R.color.pink));

    }

    /**
     * Creates a new page on each call. The status goes into the arguments, which the framework
     * restores if the fragment is recreated.
     */
    public InvoiceListFragment getFragment(int status) {
        InvoiceListFragment fragment = new InvoiceListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("status", status);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setSelectorStatus(boolean status) {
        selectStatus = status;
    }

    public void setSelectBtnTxt() {
        // A true tag shows the cancel label, and false shows the multi-select label.
        selectBtn.setText( (boolean)(selectBtn.getTag()) ? "取消" : "多选");
    }
}
