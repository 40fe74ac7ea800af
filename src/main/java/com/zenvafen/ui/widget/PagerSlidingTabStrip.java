/*
 * Keeps a horizontal row of TextView tabs in step with a ViewPager. setViewPager registers an
 * internal listener that records the scroll position and offset, marks the selected tab and passes
 * every event on to the delegate listener. onDraw reads the same position and offset to slide the
 * indicator between tabs. setTabs and setViewPager each select the tab for the current page, so
 * they can be called in either order; without a pager, a tap updates the selection directly.
 */
package com.zenvafen.ui.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * A row of text tabs tied to a ViewPager. Tapping a tab selects its page and tells the
 * TabClickListener; page changes mark the matching tab selected (its text colour comes from the
 * ColorStateList given to setTabTextColor) and go on to the listener set with
 * setOnPageChangeListener. An indicator line is drawn under the selected tab.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    public interface TabClickListener {
        void onTabClick(int position);
    }

    /**
     * The scroll view's only child; its children are the tab TextViews, indexed the same way as
     * the pages.
     */
    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int indicatorHeight;
    private final int tabPadding;

    private ViewPager pager;
    /**
     * Receives each pager event after the strip has updated its own state.
     */
    private ViewPager.OnPageChangeListener delegatePageListener;
    private TabClickListener tabClickListener;
    private ColorStateList tabTextColor;

    // The indicator sits under currentPosition, moved towards the next tab by currentOffset while
    // the pages scroll.
    private int currentPosition;
    private float currentOffset;

    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Only the indicator follows the drag; the selected tab changes in onPageSelected.
            currentPosition = position;
            currentOffset = positionOffset;
            invalidate();
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            currentPosition = position;
            currentOffset = 0;
            selectTab(position);
            if (delegatePageListener != null) {
                delegatePageListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrollStateChanged(state);
            }
        }
    };

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stretches the tabs container to at least the strip's width, so the weighted tabs share
        // it when they fit.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        // A ViewGroup skips onDraw by default; without this the indicator would not be drawn.
        setWillNotDraw(false);
        indicatorHeight = dp2px(2);
        tabPadding = dp2px(12);
        indicatorPaint.setColor(Color.BLACK);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setTabs(ArrayList<String> titles) {
        tabsContainer.removeAllViews();
        for (int i = 0; i < titles.size(); i++) {
            // Copied to a final local so that each click listener keeps its own index.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(titles.get(i));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tab.setPadding(tabPadding, 0, tabPadding, 0);
            // Colour is applied here only if setTabTextColor ran first; otherwise setTabTextColor
            // colours the existing tabs later.
            if (tabTextColor != null) {
                tab.setTextColor(tabTextColor);
            }
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTabTapped(position);
                }
            });
            // Width 0 with weight 1 gives every tab an equal share of the container.
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        }
        // Reapplies the selection to the new tab views, using the pager's page when a pager is
        // set.
        selectTab(pager != null ? pager.getCurrentItem() : currentPosition);
    }

    public void setViewPager(ViewPager viewPager) {
        // Detaches from the previous pager so that pager no longer moves this strip; viewPager
        // must not be null.
        if (pager != null) {
            pager.removeOnPageChangeListener(pageListener);
        }
        pager = viewPager;
        pager.addOnPageChangeListener(pageListener);
        currentPosition = pager.getCurrentItem();
        currentOffset = 0;
        selectTab(currentPosition);
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        delegatePageListener = listener;
    }

    public void setOnTabClickListener(TabClickListener listener) {
        tabClickListener = listener;
    }

    /**
     * @param colorStateListRes a color state list resource; the selected tab shows its
     *                          selected-state colour
     */
    public void setTabTextColor(int colorStateListRes) {
        // A state list rather than a single colour: each tab's selected state picks its colour, so
        // selectTab changes the text colour without setting it again.
        tabTextColor = ContextCompat.getColorStateList(getContext(), colorStateListRes);
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            ((TextView) tabsContainer.getChildAt(i)).setTextColor(tabTextColor);
        }
    }

    public void setIndicatorColor(int color) {
        indicatorPaint.setColor(color);
        invalidate();
    }

    private void onTabTapped(int position) {
        if (pager != null) {
            // When the page changes, the selection and indicator are updated by onPageSelected
            // through pageListener, not here.
            pager.setCurrentItem(position);
        } else {
            currentPosition = position;
            currentOffset = 0;
            selectTab(position);
        }
        if (tabClickListener != null) {
            tabClickListener.onTabClick(position);
        }
    }

    /**
     * A position out of range, such as before any tabs exist, deselects every tab and skips the
     * scroll, because getChildAt returns null.
     */
    private void selectTab(int position) {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            tabsContainer.getChildAt(i).setSelected(i == position);
        }
        View tab = tabsContainer.getChildAt(position);
        // Example: in a 400 px strip, a tab whose left edge is at 600 and which is 120 wide
        // scrolls to 600 - (400 - 120) / 2 = 460, which puts the tab's centre, 660, in the middle
        // of the view.
        if (tab != null) {
            // Brings the selected tab to the middle when the tabs are wider than the strip.
            smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // No indicator is drawn while currentPosition has no tab, for example before setTabs.
        View tab = tabsContainer.getChildAt(currentPosition);
        if (tab == null) {
            return;
        }
        float left = tab.getLeft();
        float right = tab.getRight();
        View next = tabsContainer.getChildAt(currentPosition + 1);
        // Interpolates both edges towards the next tab: a tab at 0..100 with the next at 100..220
        // and offset 0.5 gives 50..160.
        if (currentOffset > 0f && next != null) {
            left += (next.getLeft() - left) * currentOffset;
            right += (next.getRight() - right) * currentOffset;
        }
        int height = getHeight();
        // Drawn along the bottom edge, indicatorHeight pixels tall.
        canvas.drawRect(left, height - indicatorHeight, right, height, indicatorPaint);
    }

    /**
     * Scales by the display density and truncates, so 12 dp at density 2.0 gives 24 px.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }
}
