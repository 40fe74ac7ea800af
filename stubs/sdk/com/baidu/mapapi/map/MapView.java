/*
 * Stand-in for the Baidu map SDK's MapView: the Baidu map SDK is not served here. It is a plain
 * FrameLayout that draws no map tiles; it owns the BaiduMap that keeps the map's state.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

    private final BaiduMap map = new BaiduMap();

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaiduMap getMap() {
        return map;
    }

    /** Nothing to start: there is no renderer. */
    public void onResume() {
    }

    /** Nothing to stop: there is no renderer. */
    public void onPause() {
    }

    /** The map's markers go with the view. */
    public void onDestroy() {
        map.clear();
    }
}
