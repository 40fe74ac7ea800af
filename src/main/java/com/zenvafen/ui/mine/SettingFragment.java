/*
 * Settings screen fragment that inflates its layout, makes itself the click listener for five
 * areas, and routes each click to logout, the user-info or car page, the about page or a web page.
 * The user-info and car pages open only when LoginHelper reports a logged-in user. Otherwise a
 * dialog offers to open the login tab fragment inside the routed default activity. Logout first
 * asks for confirmation and then calls the view model's loginOut. The observer registered in
 * onCreateContentView then clears the local login, shows a toast and launches the same login
 * screen.
 */
package com.zenvafen.ui.mine;

import android.app.Dialog;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.zenvafen.BaseFragment;
import com.zenvafen.R;
import com.zenvafen.common.RouterSchema;
import com.zenvafen.common.ToastHelper;
import com.zenvafen.common.login.LoginHelper;
import com.zenvafen.domain.login.LoginPasswordViewModel;
import com.zenvafen.ui.UiUtils;

/**
 * 设置界面 <br>
 */
public class SettingFragment extends BaseFragment implements View.OnClickListener {

	View userInfo;
	View carInfo;
	View aboutUs;
	View personView;
	TextView loginoutBtn;
	/**
	 * Obtained through ViewModelProviders and scoped to this fragment, so it outlives fragment
	 * configuration changes. It is set in onCreateContentView, before any click can reach
	 * loginout, which calls it.
	 */
	LoginPasswordViewModel model;
	
	@Override
	public View onCreateContentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		//inflate the view in the parent view
		View content = LayoutInflater.from(getActivity()).inflate(R.layout.setting_fragment, container, false);
		model = ViewModelProviders.of(this).get(LoginPasswordViewModel.class);
		// The posted Boolean is never read: any emission clears the local login and opens the
		// login screen. The observer is bound to this fragment's lifecycle, so it stops receiving
		// once the fragment is destroyed.
		model.getLoginOutData().observe(this, new Observer<Boolean>() {
			@Override
			public void onChanged(Boolean s) {
				LoginHelper.getInstance().exitLogin();
				ToastHelper.longToast(getActivity(), "已退出当前账号～");
				
				Postcard postcard = ARouter.getInstance().build("/app/DefaultActivity")
						.withString("fragmentName", "com.zenvafen.ui.login.LoginTabFragment");
				
				// completion resolves the route path into the destination Activity class and fills
				// the postcard's extras. Until it runs, getDestination is not set and the Intent
				// below could not target the activity.
				LogisticsCenter.completion(postcard);
				Intent intent = new Intent(getActivity(), postcard.getDestination());
                Bundle bundle = postcard.getExtras();
                intent.putExtras(bundle);
                // The activity is started directly for a result with request code 10001, the same
                // code login() uses, instead of through ARouter navigation, so the result comes
                // back to this fragment.
                startActivityForResult(intent,10001);
			}
		});
		return content;
	}
	

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(view);
	}

	public static SettingFragment getInstance(){
		return new SettingFragment();
	}
	
	@Override
	public String getTitle() {
		return getString(R.string.title_setting);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	/**
	 * Called from onViewCreated, once the content view exists. Every area shares this fragment as
	 * its listener, and onClick tells them apart by reference.
	 */
	private void initView(View fragmentView){
		userInfo = fragmentView.findViewById(R.id.user_info_area);
		userInfo.setOnClickListener(this);
		carInfo = fragmentView.findViewById(R.id.car_info_area);
		carInfo.setOnClickListener(this);
		aboutUs = fragmentView.findViewById(R.id.about_us_area);
		aboutUs.setOnClickListener(this);
		
		personView = fragmentView.findViewById(R.id.setting_person);
		personView.setOnClickListener(this);
		
		loginoutBtn = (TextView)fragmentView.findViewById(R.id.setting_loginout);
		loginoutBtn.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// Branches compare view references, so a view added to the layout needs both a field here
		// and a branch below.
		if(v == loginoutBtn){
			//要验证是否已经登录了
			if(LoginHelper.getInstance().isLogin()){
				loginout();
			}else{
				ToastHelper.longToast(getActivity(), "您已经退出登录～");
			}
		}else if(v == userInfo){
			if(LoginHelper.getInstance().isLogin()){
				RouterSchema.startPage(UserInfoFragment.class.getName(), new Bundle());
			}else{
				login();
			}
		}else if(v == carInfo){
			if(LoginHelper.getInstance().isLogin()){
				RouterSchema.startPage(MyCarFragment.class.getName(), new Bundle());
			}else{
				login();
			}
		}else if(v == aboutUs){
			// The about page is opened by class-name string rather than a class literal, so
			// renaming that class would not be caught at compile time.
			RouterSchema.startPage("com.zenvafen.ui.mine.AboutFragment", new Bundle());
		}else if(v == personView){
			// The web page fragment receives the address to load under the "url" key.
			Bundle b = new Bundle();
			b.putString("url", "https://privacy.station.example/yszc.html");
			RouterSchema.startPage("com.zenvafen.ui.WebviewFragment", b);
		}
		
	}
	
	/**
	 * Returns without a dialog when the fragment is detached, since both the dialog and the launch
	 * Intent need the activity.
	 */
	private void login(){
		//没有登录的时候弹出需要登录的提示
		if(getActivity() == null){
			return;
		}
		Dialog dialog = UiUtils.createDialog(getActivity(), R.drawable.dialog_login_icon, "提示", "您还没有登录，请先登录或注册再进行此操作", "去登录", 
				new UiUtils.DialogBack() {
					@Override
					public void onButtonOk(Dialog dialog) {
						dialog.dismiss();
						//开始登录逻辑
						Postcard postcard = ARouter.getInstance().build("/app/DefaultActivity")
								.withString("fragmentName", "com.zenvafen.ui.login.LoginTabFragment");
						
						LogisticsCenter.completion(postcard);
						Intent intent = new Intent(getActivity(), postcard.getDestination());
                        Bundle bundle = postcard.getExtras();
                        intent.putExtras(bundle);
                        startActivityForResult(intent,10001);
					}
					@Override
					public void onButtoCancel(Dialog dialog) {
						dialog.dismiss();
					}
				}, false);
		dialog.show();
	}
	
	 /**
	  * Only asks for confirmation. The logout itself happens in the observer once the view model
	  * posts to its logout LiveData.
	  */
	 protected void loginout() {
	        UiUtils.createDialog(getActivity(), R.drawable.dialog_login_icon, "提示", "确定要退出登录吗？", "确定", new UiUtils.DialogBack() {
	            @Override
	            public void onButtonOk(Dialog dialog) {
	                dialog.dismiss();
	                model.loginOut();
	            }

	            @Override
	            public void onButtoCancel(Dialog dialog) {
	            }
	        }, true).show();
	    }
}
