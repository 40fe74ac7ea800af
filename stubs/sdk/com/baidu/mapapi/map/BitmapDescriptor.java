/*
 * Stand-in for the Baidu map SDK's BitmapDescriptor: the Baidu map SDK is not served here. There
 * is no renderer, so a descriptor only remembers the drawable resource it was made from.
 */
package com.baidu.mapapi.map;

public class BitmapDescriptor {
    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
