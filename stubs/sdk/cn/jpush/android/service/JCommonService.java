/*
 * Stand-in for the JPush SDK's JCommonService: no Android JPush SDK is served here. The app's
 * JPushService extends it; as a plain service it starts and binds to nothing.
 */
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JCommonService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
