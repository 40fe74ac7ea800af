/*
 * Keeps one cached position for the app. getLocation lazily loads it from preferences or resource
 * defaults. updateLocation replaces the cache and saves latitude, longitude and city code as
 * strings. Both methods lock the singleton, so a load and an update never interleave.
 */
package com.zenvafen.common.map;

import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.zenvafen.R;
import com.zenvafen.common.BaseApplication;
import com.zenvafen.common.SharePreferenceHelper;

/**
 * Keeps the user's last position. The last fix is saved, so it is still there after a restart;
 * before any fix the default position from res/values/location.xml is used. getLocation() never
 * returns null.
 */
public class LocationHelper {
    private static final String SP_KEY_LAT = "SP_KEY_LOCATION_LAT";
    private static final String SP_KEY_LNG = "SP_KEY_LOCATION_LNG";
    private static final String SP_KEY_CITY_CODE = "SP_KEY_LOCATION_CITY_CODE";

    private static LocationHelper instance;

    private BDLocation location;

    public static synchronized LocationHelper getInstance() {
        if (instance == null) {
            instance = new LocationHelper();
        }
        return instance;
    }

    public synchronized BDLocation getLocation() {
        if (location == null) {
            // Loaded once; later calls return the cached object until updateLocation replaces it.
            location = loadSaved();
        }
        return location;
    }

    public double getLatitude() {
        return getLocation().getLatitude();
    }

    public double getLongitude() {
        return getLocation().getLongitude();
    }

    public synchronized void updateLocation(BDLocation newLocation) {
        if (newLocation == null) {
            // A null fix is ignored, keeping the last position.
            return;
        }
        location = newLocation;
        SharePreferenceHelper sp = SharePreferenceHelper.getSingleton();
        // Stored as text. Example: 31.23 is saved as "31.23" and parsed back to the same double by
        // loadSaved.
        sp.putStringValue(SP_KEY_LAT, String.valueOf(newLocation.getLatitude()));
        sp.putStringValue(SP_KEY_LNG, String.valueOf(newLocation.getLongitude()));
        // A missing city code is saved as an empty string and turned back into null on load.
        sp.putStringValue(SP_KEY_CITY_CODE, newLocation.getCityCode() == null ? "" : newLocation.getCityCode());
    }

    /**
     * The saved fix, or the default position when none was saved yet.
     */
    private BDLocation loadSaved() {
        SharePreferenceHelper sp = SharePreferenceHelper.getSingleton();
        String lat = sp.getStringValue(SP_KEY_LAT, "");
        String lng = sp.getStringValue(SP_KEY_LNG, "");
        BDLocation saved = new BDLocation();
        // Both coordinates must be present. If either is missing, both come from the resource
        // defaults and the city code stays unset.
        if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lng)) {
            saved.setLatitude(Double.parseDouble(lat));
            saved.setLongitude(Double.parseDouble(lng));
            String cityCode = sp.getStringValue(SP_KEY_CITY_CODE, "");
            saved.setCityCode(TextUtils.isEmpty(cityCode) ? null : cityCode);
        } else {
            BaseApplication app = BaseApplication.getInstance();
            saved.setLatitude(Double.parseDouble(app.getString(R.string.default_lat)));
            saved.setLongitude(Double.parseDouble(app.getString(R.string.default_lng)));
        }
        return saved;
    }
}
