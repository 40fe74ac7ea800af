package com.zenvafen.common.map;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 第三方地图导航: 找出手机上装了哪些地图 app, 让用户选一个, 再用该 app 的路线 URI 打开
 * 从用户位置到站点的路线.
 */
public class MapRouteUtils {
    public static final String PKG_BAIDU = "com.baidu.BaiduMap";
    public static final String PKG_GAODE = "com.autonavi.minimap";
    public static final String PKG_TENCENT = "com.tencent.map";

    private static final String[] MAP_PACKAGES = {PKG_BAIDU, PKG_GAODE, PKG_TENCENT};
    private static final String[] MAP_NAMES = {"百度地图", "高德地图", "腾讯地图"};
    private static final String START_NAME = "我的位置";

    /**
     * The package names of the installed map apps, in the order Baidu, Gaode, Tencent.
     */
    public static List<String> getInstallMaps(Context context) {
        List<String> installed = new ArrayList<>();
        PackageManager pm = context.getPackageManager();
        for (String pkg : MAP_PACKAGES) {
            try {
                pm.getPackageInfo(pkg, 0);
                installed.add(pkg);
            } catch (PackageManager.NameNotFoundException e) {
                // 未安装
            }
        }
        return installed;
    }

    /**
     * A list dialog with one row per map app in maps; choosing a row starts that app's route
     * from the start to the end of bean.
     */
    public static Dialog createDialog(final Context context, final List<String> maps, final RouterLatLngBean bean) {
        String[] names = new String[maps.size()];
        for (int i = 0; i < maps.size(); i++) {
            names[i] = getMapName(maps.get(i));
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("选择地图");
        builder.setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                startRoute(context, maps.get(which), bean);
            }
        });
        builder.setNegativeButton("取消", null);
        return builder.create();
    }

    private static String getMapName(String pkg) {
        for (int i = 0; i < MAP_PACKAGES.length; i++) {
            if (MAP_PACKAGES[i].equals(pkg)) {
                return MAP_NAMES[i];
            }
        }
        return pkg;
    }

    private static void startRoute(Context context, String pkg, RouterLatLngBean bean) {
        String uri = getRouteUri(context, pkg, bean);
        if (uri == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        intent.setPackage(pkg);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Baidu map takes Baidu coordinates (the station's lat/lng and the user's position). Gaode
     * and Tencent take national-survey coordinates, so they get the station's gb_lat/gb_lng (lat/lng
     * when those are missing) and start from their own "my location".
     */
    private static String getRouteUri(Context context, String pkg, RouterLatLngBean bean) {
        String name = Uri.encode(bean.disName == null ? "" : bean.disName);
        String src = context.getPackageName();
        if (PKG_BAIDU.equals(pkg)) {
            return "baidumap://map/direction?origin=latlng:" + bean.startLat + "," + bean.startLng
                    + "|name:" + Uri.encode(START_NAME)
                    + "&destination=latlng:" + bean.endLat + "," + bean.endLng + "|name:" + name
                    + "&coord_type=bd09ll&mode=driving&src=" + src;
        }
        boolean hasGb = !TextUtils.isEmpty(bean.endGbLat) && !TextUtils.isEmpty(bean.endGbLng);
        String endLat = hasGb ? bean.endGbLat : bean.endLat;
        String endLng = hasGb ? bean.endGbLng : bean.endLng;
        if (PKG_GAODE.equals(pkg)) {
            return "androidamap://route?sourceApplication=" + src
                    + "&sname=" + Uri.encode(START_NAME)
                    + "&dlat=" + endLat + "&dlon=" + endLng + "&dname=" + name + "&dev=0&t=0";
        }
        if (PKG_TENCENT.equals(pkg)) {
            return "qqmap://map/routeplan?type=drive&from=" + Uri.encode(START_NAME) + "&fromcoord=CurrentLocation"
                    + "&to=" + name + "&tocoord=" + endLat + "," + endLng + "&referer=" + src;
        }
        return null;
    }
}
