/*
 * Stand-in for the Baidu map SDK's LatLng: the Baidu map SDK is not served here, so the app's
 * map code compiles and runs against this plain holder of a latitude and a longitude.
 */
package com.baidu.mapapi.model;

public class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
