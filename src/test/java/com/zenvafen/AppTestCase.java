package com.zenvafen;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.zenvafen.common.BaseApplication;
import com.zenvafen.common.Constant;
import com.zenvafen.common.SharePreferenceHelper;
import com.zenvafen.common.login.LoginHelper;
import com.zenvafen.common.login.UserInfo;
import com.zenvafen.common.map.LocationHelper;
import com.zenvafen.common.retrofit.APIService;
import com.zenvafen.common.retrofit.RetrofitHelper;
import com.zenvafen.stubserver.ChargeServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;

/**
 * Runs the app under Robolectric against the stand-in server (stubs/server) on the port that the
 * app's base_url names. Each test starts from a fresh server state and fresh app singletons.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected static ChargeServer server;

    @Before
    public void resetApp() {
        if (server == null) {
            server = ChargeServer.start(Uri.parse(BaseApplication.getInstance().getString(R.string.base_url)).getPort());
        }
        server.reset();
        // process-wide singletons outlive Robolectric's per-test Application
        for (Class<?> type : new Class<?>[]{SharePreferenceHelper.class, LoginHelper.class, LocationHelper.class}) {
            for (String name : new String[]{"singleton", "instance"}) {
                try {
                    ReflectionHelpers.setStaticField(type, name, null);
                } catch (RuntimeException ignored) {
                    // the class has no field of that name
                }
            }
        }
        ReflectionHelpers.setStaticField(Constant.class, "appShowGuide", false);
        // ARouter is initialised once per JVM and keeps the first test's Application
        try {
            ReflectionHelpers.setStaticField(Class.forName("com.alibaba.android.arouter.launcher._ARouter"), "mContext",
                    BaseApplication.getInstance());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    protected static APIService api() {
        return RetrofitHelper.getInstance().getRetrofit().create(APIService.class);
    }

    /** Logs in by SMS code through the API, as the login page does, and marks the app logged in. */
    protected static void login(String phone) throws Exception {
        api().getVerCode(phone, 1).execute();
        api().loginByPhone(phone, server.lastSmsCode(phone)).execute();
        LoginHelper.getInstance().loginSuccess(new UserInfo());
    }

    /** Runs the main looper until the condition holds (server answers arrive on other threads). */
    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    protected static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens a page in the fragment host the way RouterSchema does, and returns the host. */
    protected static DefaultActivity openPage(String fragmentName, Bundle args) {
        Intent intent = new Intent(BaseApplication.getInstance(), DefaultActivity.class);
        intent.putExtras(args == null ? new Bundle() : args);
        intent.putExtra("fragmentName", fragmentName);
        return Robolectric.buildActivity(DefaultActivity.class, intent).setup().get();
    }

    /** Opens the page that the app asked to start last (an Intent to the fragment host). */
    protected static DefaultActivity openStartedPage() {
        Intent intent = Shadows.shadowOf(BaseApplication.getInstance()).getNextStartedActivity();
        return Robolectric.buildActivity(DefaultActivity.class, intent).setup().get();
    }

    /** The fragmentName of the next page the app started, or null. */
    protected static String nextStartedPage(Activity from) {
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            intent = Shadows.shadowOf(BaseApplication.getInstance()).getNextStartedActivity();
        }
        return intent == null ? null : intent.getStringExtra("fragmentName");
    }

    protected static Fragment page(DefaultActivity host) {
        return host.getSupportFragmentManager().findFragmentById(R.id.default_content);
    }

    /** Another page covers the page on the back stack (its view goes), then back returns to it; its new view. */
    protected static View leaveAndReturn(Fragment page) {
        FragmentManager manager = page.getFragmentManager();
        manager.beginTransaction().replace(page.getId(), new Fragment()).addToBackStack(null).commit();
        manager.executePendingTransactions();
        manager.popBackStackImmediate();
        return page.getView();
    }
}
