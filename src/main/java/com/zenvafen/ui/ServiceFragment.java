/*
 * Shows the customer service page: a text block whose middle part gets its own style, and a
 * title-bar icon button that opens a dialog for calling the service line. initView builds both
 * once the view exists. Tapping the phone line in the dialog passes servicePhone to
 * UiUtils.callPhone.
 */
package com.zenvafen.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvafen.BaseFragment;
import com.zenvafen.R;

public class ServiceFragment extends BaseFragment {

    TextView rightTxtView, txtContent;
    /**
     * This is the number that is dialled from the dialog; the text the dialog shows comes from
     * R.string.service_top1_1.
     */
    private static final String servicePhone = "000-0000000";

    @Override
    public View onCreateContentView(LayoutInflater inflater,
                                    ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(
                R.layout.service_fragment, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }


    public static ServiceFragment getInstance() {
        ServiceFragment serviceFragment = new ServiceFragment();
        return serviceFragment;
    }

    @Override
    public String getTitle() {
        return "客服中心";
    }


    private void initView(View view) {
        txtContent = (TextView) view.findViewById(R.id.service_content);
        String first, second, third;
        first = getString(R.string.service_top1);
        second = getString(R.string.service_top1_1);
        third = getString(R.string.service_top1_2);
        // The three strings are joined so that their lengths mark the styled range. If first has 4
        // characters and second has 11, the span covers indices 4 to 15, which is exactly second.
        String msg = first + second + third;
        UiUtils.setMultiText(txtContent, getActivity(), msg,
                first.length(), first.length() + second.length(), R.style.ServicePhoneStyle);
        // Reuses the base class's title right button as an icon: the background drawable is set
        // and the text cleared, so only the icon shows.
        rightTxtView = getTitleRightButton();
        rightTxtView.setBackgroundResource(R.drawable.service_btn_ic);
        rightTxtView.setText("");
        rightTxtView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickService();
            }
        });

    }

    private void clickService() {
        FragmentActivity activity = getActivity();

        // Stops without showing anything when checkActivity rejects the activity.
        if (!checkActivity(activity)) {
            return;
        }

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity, R.style.Translucent_NoTitle);
        // Inflated without a parent because AlertDialog.Builder takes the finished view through
        // setView.
        View dView = LayoutInflater.from(activity).inflate(R.layout.dialog_service, null);
        TextView call_phone_txt = (TextView) dView.findViewById(R.id.call_phone);
        call_phone_txt.setText(R.string.service_top1_1);
        dialogBuilder.setView(dView);
        final Dialog dialog = dialogBuilder.create();
        call_phone_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UiUtils.callPhone(getActivity(), servicePhone);
            }
        });
        // No close button is wired here, so back press or a tap outside dismisses the dialog.
        dialog.setCancelable(true);
        dialog.show();
    }


}
