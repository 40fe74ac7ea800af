/*
 * Stand-in for the Baidu map SDK's BitmapDescriptorFactory: the Baidu map SDK is not served here.
 */
package com.baidu.mapapi.map;

public class BitmapDescriptorFactory {

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
