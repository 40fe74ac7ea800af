/*
 * Checks the push wiring in the manifest. The service action resolves to JPushService, and the
 * message broadcast, with the package as its category, resolves to JpushReceiver. It then starts
 * the service through Robolectric and delivers the message intent to a receiver made from the
 * resolved class name, passing if neither call throws.
 */
package com.zenvafen;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.zenvafen.common.BaseApplication;
import com.zenvafen.common.push.JPushService;
import com.zenvafen.common.push.JpushReceiver;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

public class J40PushTest extends AppTestCase {

    @Test
    public void declaredServiceStartsAndReceiverReceives() throws Exception {
        BaseApplication app = BaseApplication.getInstance();
        PackageManager pm = app.getPackageManager();
        Intent service = new Intent("cn.jiguang.user.service.action").setPackage(app.getPackageName());
        // get(0) throws when nothing matches, so an undeclared service fails here too.
        assertEquals(JPushService.class.getName(), pm.queryIntentServices(service, 0).get(0).serviceInfo.name);
        Intent message = new Intent("cn.jpush.android.intent.RECEIVE_MESSAGE").addCategory(app.getPackageName())
                .setPackage(app.getPackageName());
        String receiver = pm.queryBroadcastReceivers(message, 0).get(0).activityInfo.name;
        assertEquals(JpushReceiver.class.getName(), receiver);
        assertNotNull(Robolectric.buildService(JPushService.class).create().startCommand(0, 1).get());
        ((BroadcastReceiver) Class.forName(receiver).newInstance()).onReceive(app, message);
    }
}
