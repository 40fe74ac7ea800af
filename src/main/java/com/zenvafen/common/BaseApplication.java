/*
 * Process-wide setup. It records the single instance, turns on router logging for debuggable
 * builds, and initialises the router and image library. It also creates the one location service
 * reached through getInstance().
 */
package com.zenvafen.common;

import android.app.Application;
import android.content.pm.ApplicationInfo;

import com.alibaba.android.arouter.launcher.ARouter;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.zenvafen.common.map.LocationService;

public class BaseApplication extends Application {

    private static BaseApplication instance;

    private LocationService locationService;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first because isDebuger() reads instance; until then it returns false.
        instance = this;
        if (isDebuger()) {
            ARouter.openLog();
            ARouter.openDebug();
        }
        ARouter.init(this);
        Fresco.initialize(this);
        locationService = new LocationService(getApplicationContext());
    }

    public static BaseApplication getInstance() {
        return instance;
    }

    /**
     * debug 包（debuggable）才打开调试日志
     */
    public static boolean isDebuger() {
        // Reads the debuggable flag from the application info, so a non-debuggable build gets
        // false.
        return instance != null && (instance.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public LocationService getLocationService() {
        return locationService;
    }
}
