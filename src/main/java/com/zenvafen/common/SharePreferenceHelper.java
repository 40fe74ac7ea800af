/*
 * Wraps one private preferences file in a lazily created singleton. Reads return the given default
 * when a key is absent. Writes use apply(), which updates memory at once and saves to disk in the
 * background.
 */
package com.zenvafen.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地配置存储
 */
public class SharePreferenceHelper {

    private static SharePreferenceHelper singleton;

    private final SharedPreferences sp;

    private SharePreferenceHelper(Context context) {
        sp = context.getSharedPreferences("zenvafen_config", Context.MODE_PRIVATE);
    }

    public static synchronized SharePreferenceHelper getSingleton() {
        if (singleton == null) {
            // Uses the application instance, so this must not run before BaseApplication.onCreate
            // has stored it.
            singleton = new SharePreferenceHelper(BaseApplication.getInstance());
        }
        return singleton;
    }

    public boolean getBooleanValue(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public int getIntValue(String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    public String getStringValue(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public void putBooleanValue(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public void putStringValue(String key, String value) {
        sp.edit().putString(key, value).apply();
    }
}
