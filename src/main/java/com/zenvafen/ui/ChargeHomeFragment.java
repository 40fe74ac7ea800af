/*
 * Shows the charging home screen: a map centred on the user, with one marker for each station the
 * HomeViewModel returns for a latitude and longitude, a news banner, and start and end charge
 * buttons. A shared location service sends fixes into LocationHelper and onto the map. The
 * ViewModel's LiveData drives updateView, which sets the banner, the buttons and the markers from
 * one ChargePageBean. Starting a charge goes through a login check, an optional guide dialog, two
 * permission requests and a QR scan, and the scan result opens the pile page. Ending a charge
 * calls the ViewModel; on success the screen closes and the order detail opens.
 */
package com.zenvafen.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.zenvafen.BaseFragment;
import com.zenvafen.R;
import com.zenvafen.common.BaseApplication;
import com.zenvafen.common.Constant;
import com.zenvafen.common.RouterSchema;
import com.zenvafen.common.SharePreferenceHelper;
import com.zenvafen.common.ToastHelper;
import com.zenvafen.common.login.LoginHelper;
import com.zenvafen.common.map.LocationHelper;
import com.zenvafen.common.map.LocationService;
import com.zenvafen.domain.EndChargeRsp;
import com.zenvafen.domain.Station;
import com.zenvafen.domain.home.ChargePageBean;
import com.zenvafen.domain.home.HomeViewModel;
import com.zenvafen.domain.news.NewsListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * One onClick handles every clickable view by comparing the clicked view with the fields that
 * initView fills.
 */
public class ChargeHomeFragment extends BaseFragment implements View.OnClickListener {

    private MapView mMapView = null;

    private BaiduMap mBaiduMap = null;
    /**
     * Set from charing.status in updateBtnStatus, and reset to 0 when the response has no charging
     * record.
     */
    private int chargeStatus = 0;//2 在充电
    private HomeViewModel model;
    private View searchBar;
    private ImageView refreshBtn;
    private View startButton;
    private ImageView endButton;
    private ImageView stationListBtn;
    private InfoWindow mInfoWindow;
    /**
     * Stays false until the first location fix with a city code arrives. That first fix recentres
     * the map, and later fixes only update the location dot.
     */
    private boolean refreshByLocation = false;
    private ImageView newsClose;
    private TextView newsTitle;
    private View newsView;

    @Override
    public View onCreateContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated without attaching it, and initMap runs here so that mBaiduMap
        // exists before onViewCreated calls refreshMap.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.charge_fragment,container,false);
        initMap(view);
        setSupportAppBar(false);
        return view;
    }

    public static ChargeHomeFragment getInstance() {
        return new ChargeHomeFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener is registered here rather than in onCreateView, so every location fix from
        // the shared service reaches this fragment for its whole lifetime; onDestroy releases both.
        locationService = BaseApplication.getInstance().getLocationService();
        // -----------location config ------------
        locationService.registerListener(bdAbstractLocationListener);
        locationService.start();// 定位SDK
        // The ViewModel is scoped to this fragment, and both observers are bound to the fragment's
        // lifecycle rather than to the view's.
        model = ViewModelProviders.of(this).get(HomeViewModel.class);
        model.getChargeData().observe(this, new Observer<ChargePageBean>() {
            @Override
            public void onChanged(ChargePageBean data) {
                updateView(data);
            }
        });
        model.getEndData().observe(this, new Observer<EndChargeRsp>() {
            @Override
            public void onChanged(EndChargeRsp endChargeRsp) {
                // A null response is treated as a failed request, so only the generic network
                // error toast is shown.
                if(endChargeRsp == null){
                    ToastHelper.longToast(getActivity(),R.string.default_net_error_tips);
                    return;
                }
                // On success the buttons swap back, the host activity finishes and the order
                // detail page opens with the returned orderId. The tipMsg toast is shown for every
                // non-null response, whether or not it succeeded.
                if(endChargeRsp.successFul){
                    startButton.setVisibility(View.VISIBLE);
                    endButton.setVisibility(View.GONE);
                    if(endChargeRsp.successFul){
                        getActivity().finish();
                        Bundle bd = new Bundle();
                        bd.putString("orderId",endChargeRsp.orderId);
                        RouterSchema.startPage("com.zenvafen.ui.order.OrderDetailFragment",bd);
                    }
                }
                ToastHelper.longToast(getActivity(),endChargeRsp.tipMsg);
            }
        });
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are wired first. The map is then centred on the cached location, and the station
        // list is pulled for the same coordinates; its result arrives later through the
        // getChargeData observer.
        initView(view);
        refreshMap(LocationHelper.getInstance().getLocation());
        model.pullList(LocationHelper.getInstance().getLatitude(),LocationHelper.getInstance().getLongitude());
    }

    private void initView(View view) {
        // When the activity check fails, every view field stays null, and updateView's newsView
        // check then skips all UI updates.
        if(!checkActivity(getActivity())){
            return;
        }
        // The refresh, start and end buttons are looked up in the activity's view hierarchy, while
        // the remaining views come from this fragment's own view.
        refreshBtn = getActivity().findViewById(R.id.btn_refresh);
        refreshBtn.setOnClickListener(this);
        startButton = getActivity().findViewById(R.id.btn_start_charge);
        startButton.setOnClickListener(this);
        endButton = getActivity().findViewById(R.id.charge_end);
        endButton.setOnClickListener(this);
        stationListBtn = view.findViewById(R.id.charge_station_list);
        stationListBtn.setOnClickListener(this);
        newsTitle = view.findViewById(R.id.news_title);
        newsClose = view.findViewById(R.id.news_close);
        newsClose.setOnClickListener(this);
        newsView = view.findViewById(R.id.news_view);
        newsView.setOnClickListener(this);
        searchBar = view.findViewById(R.id.charge_search_bar);
        searchBar.setOnClickListener(this);
    }

    private void updateView(ChargePageBean data) {
        // The result is stored even when it is null, so marker clicks, button handlers and the
        // news checks always read the latest response.
        dataListBean = data;
        if(data == null || newsView == null){
            return;
        }

        newsView.setVisibility(isDisplayNews()?View.VISIBLE:View.GONE);

        // The title is replaced only when the first message has a non-empty title; otherwise the
        // previous text stays.
        if(data.messageInfo != null && data.messageInfo.size() > 0 && data.messageInfo.get(0) != null && !TextUtils.isEmpty(data.messageInfo.get(0).msgTitle)){
            newsTitle.setText(data.messageInfo.get(0).msgTitle);
        }
        updateBtnStatus(data);
        updateOverlay();
    }

    private void initMap(View view) {
        mMapView =  view.findViewById(R.id.charge_map);
        mBaiduMap = mMapView.getMap();
        double lat = LocationHelper.getInstance().getLatitude();
        double lng = LocationHelper.getInstance().getLongitude();
        LatLng center=new LatLng(lat, lng);
        // This sets the first camera position at the cached location with zoom 16, before any new
        // fix arrives.
        MapStatusUpdate mapStatusUpdate=MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(center).zoom(16).build());
        mBaiduMap.setMapStatus(mapStatusUpdate);
        BitmapDescriptor locationBD= BitmapDescriptorFactory.fromResource(R.drawable.map_location_icon);
        MyLocationConfiguration myLocationConfiguration=new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL,true,locationBD,0x2864E640,0x2864E640);
        mBaiduMap.setMyLocationConfiguration(myLocationConfiguration);
        // Markers are added in the same order as dataListBean.list, so index i in markerList maps
        // to station i, and that station's detail page is opened. Returning true consumes the
        // click.
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                Button button = new Button(getActivity());
                button.setBackgroundResource(R.drawable.popup);
                if(markerList != null && dataListBean != null && dataListBean.list != null){
                    for(int i = 0; i < markerList.size(); i++){
                        if(marker == markerList.get(i)){
                            Bundle bd = new Bundle();
                            bd.putString("siteId",dataListBean.list.get(i).siteId);
                            RouterSchema.startPage("com.zenvafen.ui.stationdetail.StationDetailFragment",bd);
                        }
                    }
                }
                return true;
            }
        });
    }

    /**
     * Holds the latest page data shared by updateView, updateOverlay, the marker listener, the
     * click handlers and isDisplayNews.
     */
    ChargePageBean dataListBean;
    List<LatLng> positionList = new ArrayList<>();
    /**
     * Each index lines up with the same index in dataListBean.list; the marker click lookup
     * depends on this.
     */
    List<Marker> markerList = new ArrayList<>();
    private void updateOverlay(){

        if(dataListBean ==null || mBaiduMap == null){
            return;
        }
        // The map's markers and both lists are rebuilt from scratch so that marker positions stay
        // aligned with the current station list.
        mBaiduMap.clear();
        positionList.clear();
        markerList.clear();
        if(dataListBean.list != null){
            for(int i = 0; i < dataListBean.list.size(); i++){
                // One marker is added per station in list order. For example, three stations give
                // markers m0, m1 and m2, and tapping m1 opens the siteId of station 1.
                LatLng bnloc = new LatLng(StringUtil.string2Double(dataListBean.list.get(i).lat),StringUtil.string2Double(dataListBean.list.get(i).lng));
                MarkerOptions optionsBn = new MarkerOptions()
                        .position(bnloc)
                        .icon(bd)
                        .zIndex(9)
                        .draggable(true);
                markerList.add((Marker) mBaiduMap.addOverlay(optionsBn));
            }
        }
    }

    /**
     * A single descriptor is shared by every station marker that updateOverlay adds.
     */
    BitmapDescriptor bd = BitmapDescriptorFactory.fromResource(R.drawable.map_mark);
    private void updateBtnStatus(ChargePageBean chargeObj){
        if(chargeObj == null){
            return;
        }
        if(chargeObj.charing != null){
            chargeStatus = chargeObj.charing.status;
        } else {
            chargeStatus = 0;
        }
        if(chargeObj.switchconf != null){
            // When parallelCharge is 1, both buttons are hidden. Otherwise status 2 shows only the
            // end button and any other status shows only the start button. For example, with no
            // switchconf and a status of 2, start is GONE and end is VISIBLE.
            if(chargeObj.switchconf.parallelCharge == 1){
                startButton.setVisibility(View.GONE);
                endButton.setVisibility(View.GONE);
            } else {
                startButton.setVisibility(chargeStatus == 2?View.GONE:View.VISIBLE);
                endButton.setVisibility(chargeStatus != 2?View.GONE:View.VISIBLE);
            }
        } else {
            startButton.setVisibility(chargeStatus == 2?View.GONE:View.VISIBLE);
            endButton.setVisibility(chargeStatus != 2?View.GONE:View.VISIBLE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 11002 is the scan started by startQrCode. The result extras bundle is reused and sent on
        // to the pile page with the charge type and the scanned code added. 10001 is the login
        // page, which goes on to the guide or scan only once the user has logged in.
        if (requestCode == 11002 && resultCode ==  Activity.RESULT_OK) {
            Bundle bd = data.getExtras();
            if(bd != null){
                String scanResult = bd.getString("qr_scan_result");
                bd.putInt("type", Station.ChargePageType.CHARGE.type);
                bd.putString("qrCode",scanResult);
                RouterSchema.startPage("com.zenvafen.ui.stationdetail.PileDetailFragment",bd);
            }
        } else if(10001 == requestCode && LoginHelper.getInstance().isLogin()){
            BDLocation bdLocation = LocationHelper.getInstance().getLocation();
            refreshMap(bdLocation);
            model.pullList(bdLocation.getLatitude(),bdLocation.getLongitude());
            if(isShowGuide()){
                showGuide();
            } else {
                startQrCode();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // On a grant, each code goes back into startQrCode, which then checks the next permission.
        // So a camera grant leads to the storage request, and that grant leads to the scan.
        if (requestCode == 11003) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startQrCode();
            } else {
                Toast.makeText(getActivity(), "请至权限中心打开本应用的相机访问权限", Toast.LENGTH_LONG).show();
            }
        } else if(requestCode == 11004){
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startQrCode();
            } else {
                Toast.makeText(getActivity(), "请至权限中心打开本应用的文件读写权限", Toast.LENGTH_LONG).show();
            }
        }
    }

    private void startQrCode() {
        if(!checkActivity(getActivity())){
            return;
        }
        // 申请权限
        if (ActivityCompat.checkSelfPermission(getActivity(),
                Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{Manifest.permission.CAMERA},
                    11003);
            return;
        } else if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    11004);
            return;
        }
        // The scanner is started for a result under code 11002, which onActivityResult turns into
        // the pile page.
        Intent intent = new Intent(getActivity(), CaptureActivity.class);
        startActivityForResult(intent, 11002);
    }


    @Override
    public void onResume() {
        super.onResume();
        //在activity执行onResume时必须调用mMapView. onResume ()
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        //在activity执行onPause时必须调用mMapView. onPause ()
        mMapView.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //在activity执行onDestroy时必须调用mMapView.onDestroy()
        if (mMapView != null) {
            mMapView.onDestroy();
        }
        // This removes the listener registered in onCreate and stops the shared service.
        locationService.unregisterListener(bdAbstractLocationListener);
        locationService.stop();
    }

    @Override
    public void onClick(View v) {
        if(v == refreshBtn){
            // Recentres the map on the cached location and pulls the station list again for it.
            BDLocation bdLocation = LocationHelper.getInstance().getLocation();
            refreshMap(bdLocation);
            model.pullList(bdLocation.getLatitude(),bdLocation.getLongitude());
        } else if(v == startButton){
            // A user who is not logged in gets the login dialog. A logged-in user gets the guide
            // when isShowGuide allows it, and the scanner otherwise.
            if(!LoginHelper.getInstance().isLogin()){
                login();
                return;
            }
            if(isShowGuide()){
                showGuide();
            } else {
                startQrCode();
            }
        } else if(endButton == v){
            // Ending needs the current charging record for its pile, port and order ids; the
            // outcome arrives through the getEndData observer.
            if(dataListBean == null || dataListBean.charing == null){
                return;
            }
            model.endCharge(dataListBean.charing.pileId,dataListBean.charing.portId,dataListBean.charing.orderId);
        } else if(v == stationListBtn){
            ARouter.getInstance().build("/app/DefaultActivity")
                    .withString("fragmentName","com.zenvafen.ui.stationlist.StationListFragment").navigation();
        } else if(v == newsClose){
            // Closing the banner stores the first message's id, so isDisplayNews keeps it hidden
            // until a message with a different id arrives.
            newsView.setVisibility(View.GONE);
            if(dataListBean != null && dataListBean.messageInfo != null && dataListBean.messageInfo.size() > 0 && !TextUtils.isEmpty(dataListBean.messageInfo.get(0).msgId)){
                SharePreferenceHelper.getSingleton().putStringValue("SP_KEY_HOME_NEWS_STATUS",dataListBean.messageInfo.get(0).msgId);
            }
        } else if(v == searchBar){
            RouterSchema.startPage("com.zenvafen.ui.search.SearchFragment",new Bundle());
        } else if(v == newsView){
            // Tapping the banner marks the message as seen in the same way and opens its msgUrl in
            // the web page. The banner is hidden even when the message has no id.
            if(dataListBean != null && dataListBean.messageInfo != null && dataListBean.messageInfo.size() > 0 && !TextUtils.isEmpty(dataListBean.messageInfo.get(0).msgId)){
                SharePreferenceHelper.getSingleton().putStringValue("SP_KEY_HOME_NEWS_STATUS",dataListBean.messageInfo.get(0).msgId);
                Bundle bd = new Bundle();
                bd.putString("url",dataListBean.messageInfo.get(0).msgUrl);
                RouterSchema.startPage("com.zenvafen.ui.WebviewFragment",bd);
            }
            newsView.setVisibility(View.GONE);
        }
    }

    private void login() {
        UiUtils.DialogBack back = new UiUtils.DialogBack() {
            @Override
            public void onButtonOk(Dialog dialog) {
                dialog.dismiss();
                // LogisticsCenter.completion resolves the route's destination class, so an
                // explicit Intent can be started for a result. The 10001 result then comes back to
                // this fragment's onActivityResult.
                Postcard postcard = ARouter.getInstance().build("/app/DefaultActivity")
                        .withString("fragmentName", "com.zenvafen.ui.login.LoginTabFragment");
                LogisticsCenter.completion(postcard);
                Intent intent = new Intent(getActivity(), postcard.getDestination());
                intent.putExtras(postcard.getExtras());
                startActivityForResult(intent, 10001);
            }

            @Override
            public void onButtoCancel(Dialog dialog) {
                dialog.dismiss();
            }
        };

        Dialog dialog = UiUtils.createDialog(getActivity(), R.drawable.dialog_login_icon,
                "提示", "您还没有登录，请先登录或注册再进行此操作"
                , "去登录",back, false);

        dialog.show();
    }


    LocationService locationService;
    // -----------location config ------------
    BDAbstractLocationListener bdAbstractLocationListener = new BDAbstractLocationListener() {

        /**
         * 定位请求回调函数
         * @param location 定位结果
         */
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Fixes with an empty city code are ignored entirely: they are neither cached nor
            // shown.
            if (!TextUtils.isEmpty(location.getCityCode())) {
                LocationHelper.getInstance().updateLocation(location);
                if(!refreshByLocation){
                    refreshMap(location);
                    refreshByLocation = true;
                } else {
                    refreshDirectMap(location);
                }
            }
        }

    };

    /**
     * Updates only accuracy and direction and keeps the latitude and longitude already on the map,
     * so the dot does not move. It does nothing until refreshMap has set location data once.
     */
    private void refreshDirectMap(BDLocation location){
        if(location == null){
            location = LocationHelper.getInstance().getLocation();
        }
        if(mBaiduMap == null){
            return;
        }
        mBaiduMap.setMyLocationEnabled(true);
        MyLocationData locData = mBaiduMap.getLocationData();
        if(locData != null){
            MyLocationData myLocationData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(location.getDirection())
                    .latitude(locData.latitude)
                    .longitude(locData.longitude)
                    .build();
            mBaiduMap.setMyLocationData(myLocationData);
        }
    }

    /**
     * Puts the location dot at the given fix and moves the camera centre there, leaving the zoom
     * unchanged. A null fix falls back to the cached location.
     */
    private void refreshMap(BDLocation location){
        if(mBaiduMap == null){
            return;
        }
        mBaiduMap.setMyLocationEnabled(true);
        if(location == null){
            location = LocationHelper.getInstance().getLocation();
        }
        // 构造定位数据
        MyLocationData locData = new MyLocationData.Builder()
                .accuracy(location.getRadius())
                // 此处设置开发者获取到的方向信息，顺时针0-360
                .direction(location.getDirection())
                .latitude(location.getLatitude())
                .longitude(location.getLongitude())
                .build();
        // 设置定位数据
        mBaiduMap.setMyLocationData(locData);
        MapStatusUpdate u = MapStatusUpdateFactory
                .newLatLng(new LatLng(location.getLatitude(), location.getLongitude()));
        mBaiduMap.setMapStatus(u);
    }

    /**
     * Returns true only when the first message has a non-empty msgId that differs from the stored
     * one. For example, stored "a" with a first msgId of "b" gives true, "a" gives false, and
     * nothing stored gives true.
     */
    private boolean isDisplayNews() {
        String status = SharePreferenceHelper.getSingleton().getStringValue("SP_KEY_HOME_NEWS_STATUS", null);
        if(dataListBean != null && dataListBean.messageInfo != null && dataListBean.messageInfo.size() != 0) {
            NewsListBean.NewsItemBean firstNews = dataListBean.messageInfo.get(0);
            if (TextUtils.isEmpty(firstNews.msgId)) {
                return false;
            }
            if (!TextUtils.isEmpty(status)) {
                return !status.equals(firstNews.msgId);
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true only when the stored SP_KEY_GUIDE_SHOW flag is false and
     * Constant.getAppShowGuide() is also false.
     */
    private boolean isShowGuide(){
        boolean isShow = SharePreferenceHelper.getSingleton().getBooleanValue("SP_KEY_GUIDE_SHOW",false);
        if(!isShow && !Constant.getAppShowGuide()){
            return true;
        }
        return false;
    }

    private void showGuide(){
        FragmentActivity fragmentActivity = getActivity();
        if(!checkActivity(fragmentActivity)){
            return;
        }
        // Calls Constant.setAppShowGuide, on the same class that isShowGuide reads, before the
        // dialog is built.
        Constant.setAppShowGuide();
        AlertDialog.Builder builder = new AlertDialog.Builder(fragmentActivity,R.style.Translucent_NoTitle);
        View view = LayoutInflater.from(fragmentActivity).inflate(R.layout.dialog_guide,null);
        final TextView nextButton = view.findViewById(R.id.dialog_next);
        ImageView closeButton = view.findViewById(R.id.dialog_close);
        final CheckBox checkBox = view.findViewById(R.id.guide_check);

        builder.setView(view);
        final AlertDialog dialog = builder.create();
        // Next saves the checkbox state under SP_KEY_GUIDE_SHOW and then starts the scan; a
        // checked box makes isShowGuide false from then on. Close only dismisses the dialog,
        // without saving or scanning.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                SharePreferenceHelper.getSingleton().putBooleanValue("SP_KEY_GUIDE_SHOW",checkBox.isChecked());
                startQrCode();
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
