package com.zenvafen.common;

import android.content.Context;

import java.util.Arrays;
import java.util.HashSet;

/**
 * Robolectric's Application for tests. It only does the host's part: on a device ARouter finds its
 * generated route classes by scanning the APK's dex files; the JVM has no dex, so the list that the
 * scan would give is put into ARouter's own cache before the app starts.
 */
public class TestBaseApplication extends BaseApplication {

    @Override
    public void onCreate() {
        String routes = "com.alibaba.android.arouter.routes.ARouter$$";
        getSharedPreferences("SP_AROUTER_CACHE", Context.MODE_PRIVATE).edit()
                .putStringSet("ROUTER_MAP", new HashSet<>(Arrays.asList(routes + "Root$$app",
                        routes + "Providers$$app", routes + "Root$$arouterapi", routes + "Providers$$arouterapi")))
                .putString("LAST_VERSION_NAME", "1.0")
                .putInt("LAST_VERSION_CODE", 1)
                .commit();
        super.onCreate();
    }
}
