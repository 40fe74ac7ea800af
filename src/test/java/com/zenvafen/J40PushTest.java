package com.zenvafen;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.zenvafen.common.BaseApplication;
import com.zenvafen.common.push.JPushService;
import com.zenvafen.common.push.JpushReceiver;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertNotNull;

public class J40PushTest extends AppTestCase {

    @Test
    public void declaredServiceStartsAndReceiverReceives() throws Exception {
        BaseApplication app = BaseApplication.getInstance();
        PackageManager pm = app.getPackageManager();
        pm.getServiceInfo(new ComponentName(app, JPushService.class), 0);
        String receiver = pm.getReceiverInfo(new ComponentName(app, JpushReceiver.class), 0).name;
        assertNotNull(Robolectric.buildService(JPushService.class).create().startCommand(0, 1).get());
        ((BroadcastReceiver) Class.forName(receiver).newInstance()).onReceive(app, new Intent("cn.jpush.android.intent.RECEIVE_MESSAGE"));
    }
}
