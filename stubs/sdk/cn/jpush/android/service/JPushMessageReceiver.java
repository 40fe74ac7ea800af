/*
 * Stand-in for the JPush SDK's JPushMessageReceiver: no Android JPush SDK is served here. The
 * app's JpushReceiver extends it and overrides no callback, so a received broadcast has nothing
 * to be handed to.
 */
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class JPushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
