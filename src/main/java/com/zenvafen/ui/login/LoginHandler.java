/*
 * Counts down from 60, once a second, for a LoginTabFragment, passing each value to its
 * updateVerCodeTips method. MSG_START shows count-1 and schedules the first tick. Each MSG_COUNT
 * lowers count and schedules the next tick until count reaches 0. MSG_STOP only resets count to 60
 * and makes no call on the fragment.
 */
package com.zenvafen.ui.login;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class LoginHandler extends Handler {
    public static final int MSG_START = 1000;
    public static final int MSG_INTERVAL = 1000;
    public static final int MSG_COUNT = 1001;
    public static final int MSG_STOP = 1002;
    /**
     * Weak, so delayed messages still in the queue do not keep the fragment reachable. If the
     * fragment is gone, the message is dropped and the countdown chain ends.
     */
    WeakReference<LoginTabFragment> weakReference;
    int count = 60;
    public LoginHandler(LoginTabFragment fragment){
        weakReference = new WeakReference<>(fragment);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        LoginTabFragment fragment = weakReference.get();
        if(fragment == null)
            return;
        switch (msg.what){
            case MSG_START:
                fragment.updateVerCodeTips(count-1);
                sendEmptyMessageDelayed(MSG_COUNT, MSG_INTERVAL);
                break;
            case MSG_COUNT:
                if(--count == 0) {
                    fragment.updateVerCodeTips(count);
                    sendEmptyMessageDelayed(MSG_STOP, MSG_INTERVAL);
                } else {
                    fragment.updateVerCodeTips(count);
                    sendEmptyMessageDelayed(MSG_COUNT, MSG_INTERVAL);
                }
                break;
            case MSG_STOP:
                count = 60;
                break;
            default:
                break;
        }
    }
}
