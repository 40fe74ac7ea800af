/*
 * Opens pages by routing to the container activity with a fragment class name plus its arguments.
 * The login and station shortcuts pass fixed class names and empty arguments.
 */
package com.zenvafen.common;

import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;

/**
 * 页面跳转：页面都是 Fragment，由 /app/DefaultActivity 按 fragmentName 承载
 */
public class RouterSchema {

    public static final String DEFAULT_ACTIVITY = "/app/DefaultActivity";

    public static void startPage(String fragmentName, Bundle args) {
        // fragmentName is added after args, so it takes precedence over the same key in args.
        ARouter.getInstance().build(DEFAULT_ACTIVITY)
                .with(args)
                .withString("fragmentName", fragmentName)
                .navigation();
    }

    /**
     * @param type 1：账号密码登录，其它：登录首页
     */
    public static void startLoginPage(int type) {
        startPage(type == 1 ? "com.zenvafen.ui.login.LoginByPasswordFragment"
                : "com.zenvafen.ui.login.LoginTabFragment", new Bundle());
    }

    public static void startSiteDetailPage() {
        startPage("com.zenvafen.ui.stationdetail.StationDetailFragment", new Bundle());
    }
}
