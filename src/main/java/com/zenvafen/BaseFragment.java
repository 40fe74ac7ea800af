/*
 * Builds each page as a shared title bar around content from the subclass. onCreateView inflates
 * the frame, keeps the bar views and sets the title from getTitle(). It wires the back button to
 * onBackPressed and puts onCreateContentView's result in the content container. The supportAppBar
 * field holds the bar choice, so it can be set before the view exists and is applied once it does.
 */
package com.zenvafen;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 页面基类：标题栏（返回、标题、右侧按钮、底部分割线）+ 内容
 */
public abstract class BaseFragment extends Fragment {

    private View appBar;
    private TextView titleRightButton;
    private View bottomLine;
    private boolean supportAppBar = true;

    public abstract View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.base_fragment, container, false);
        appBar = root.findViewById(R.id.base_app_bar);
        titleRightButton = root.findViewById(R.id.base_title_right);
        bottomLine = root.findViewById(R.id.base_bottom_line);
        ((TextView) root.findViewById(R.id.base_title)).setText(getTitle());
        root.findViewById(R.id.base_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        FrameLayout content = root.findViewById(R.id.base_content);
        View contentView = onCreateContentView(inflater, content, savedInstanceState);
        if (contentView != null) {
            content.addView(contentView);
        }
        // Applies a value stored before onCreateView ran, when appBar was still null and only the
        // field was set.
        setSupportAppBar(supportAppBar);
        return root;
    }

    public String getTitle() {
        return "";
    }

    /**
     * 是否显示标题栏，onCreateContentView 中调用也生效
     */
    public void setSupportAppBar(boolean support) {
        supportAppBar = support;
        if (appBar != null) {
            appBar.setVisibility(support ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Fetching the button also makes it visible. The field is assigned in onCreateView, so call
     * this only after the view exists.
     */
    public TextView getTitleRightButton() {
        titleRightButton.setVisibility(View.VISIBLE);
        return titleRightButton;
    }

    public void setBottomLineVisiable(int visibility) {
        bottomLine.setVisibility(visibility);
    }

    /**
     * True only while the activity exists, is not finishing and this fragment is attached.
     */
    public boolean checkActivity(Activity activity) {
        return activity != null && !activity.isFinishing() && isAdded();
    }

    public void onBackPressed() {
        if (checkActivity(getActivity())) {
            getActivity().onBackPressed();
        }
    }

    public void setTextView(TextView textView, String text) {
        if (textView != null) {
            textView.setText(text == null ? "" : text);
        }
    }
}
