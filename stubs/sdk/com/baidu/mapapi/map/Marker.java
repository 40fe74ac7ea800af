/*
 * Stand-in for the Baidu map SDK's Marker: the Baidu map SDK is not served here. A marker is made
 * by BaiduMap.addOverlay(MarkerOptions) and keeps the position it was placed at.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class Marker {
    private final LatLng position;

    Marker(MarkerOptions options) {
        this.position = options.position;
    }

    public LatLng getPosition() {
        return position;
    }
}
