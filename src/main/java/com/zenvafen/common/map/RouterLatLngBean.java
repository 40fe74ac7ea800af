package com.zenvafen.common.map;

/**
 * 导航的起点和终点. start 是用户当前位置; end 是站点坐标 (lat/lng, 百度地图用),
 * endGb 是站点的国测局坐标 (gb_lat/gb_lng, 高德和腾讯地图用); disName 是终点名称.
 */
public class RouterLatLngBean {
    public String startLat;
    public String startLng;
    public String endLat;
    public String endLng;
    public String endGbLat;
    public String endGbLng;
    public String disName;
}
