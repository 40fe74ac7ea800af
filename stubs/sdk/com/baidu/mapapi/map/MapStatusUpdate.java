/*
 * Stand-in for the Baidu map SDK's MapStatusUpdate: the Baidu map SDK is not served here. An
 * update changes the parts of the map status it carries and keeps the rest.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatusUpdate {
    private final LatLng target;
    private final float zoom;

    MapStatusUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    MapStatus applyTo(MapStatus current) {
        LatLng newTarget = target != null ? target : current.target;
        float newZoom = !Float.isNaN(zoom) ? zoom : current.zoom;
        return new MapStatus(newTarget, newZoom);
    }
}
