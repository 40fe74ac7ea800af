/*
 * Shows a fixed page for the mall tab and opens a notice dialog built with MyDialogHelper when the
 * page is tapped. onCreateContentView inflates the layout, then onViewCreated attaches the tap
 * listener to the root view it just returned.
 */
package com.zenvafen.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvafen.BaseFragment;
import com.zenvafen.R;
import com.zenvafen.ui.widget.MyDialogHelper;

public class MallHomeFragment extends BaseFragment {

	@Override
	public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LayoutInflater _inflater = LayoutInflater.from(getActivity());
		View view = _inflater.inflate(R.layout.mall_fragment, container, false);
		// Runs before the view is returned and passes false to the base class setting for the app
		// bar on this page.
		setSupportAppBar(false);
		return view;
	}

	public static MallHomeFragment getInstance(){
		MallHomeFragment mallHomeFragment = new MallHomeFragment();
		return mallHomeFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(view);
	}

	@Override
    public String getTitle() {
        return getString(R.string.title_mall);
    }

	private void initView(View view) {
		// The listener sits on the root view itself, so a tap anywhere that no child consumes
		// opens the dialog. Each tap builds a new dialog.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				new MyDialogHelper.Builder(getActivity()).supportCancel(true)
						.btnContents("知道了")
						.bgIcon(R.drawable.dialog_building_bg)
						.contentMessage(getString(R.string.function_building_tips))
						.dialogCallback(new MyDialogHelper.DialogBack() {
							// Both callbacks only dismiss the dialog, so the result is the same
							// whichever one MyDialogHelper calls.
							@Override
							public void onButtonOk(Dialog dialog) {
								dialog.dismiss();
							}

							@Override
							public void onButtoCancel(Dialog dialog) {
								dialog.dismiss();
							}
						}).build()
						.show();
			}
		});
	}

}
