/*
 * Keeps login state in the shared preferences file: a boolean flag and a cookie string built from
 * Set-Cookie headers for later requests. A lazily created singleton holds the registered
 * listeners. loginSuccess and exitLogin update the flag and then notify those listeners
 * synchronously on the calling thread. wxLogin only sends the WeChat authorisation request and
 * leaves the stored state unchanged.
 */
package com.zenvafen.common.login;

import android.app.Activity;
import android.content.DialogInterface;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zenvafen.common.SharePreferenceHelper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 登录状态管理：登录标志和服务端会话 cookie 存在本地配置中（重启后仍有效），
 * 登录 / 退出时通知已注册的 LoginCallBack。
 */
public class LoginHelper {

    private static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";

    private static final String KEY_LOGIN = "is_login";
    private static final String KEY_COOKIE = "cookie";

    /**
     * volatile so the double-checked creation in getInstance never hands out a partly built
     * object.
     */
    private static volatile LoginHelper instance;

    /**
     * Copy-on-write, so a listener may register or unregister while notifyStatus is looping
     * without breaking the loop.
     */
    private final List<LoginCallBack> callBacks = new CopyOnWriteArrayList<>();

    public enum LoginStatus {
        SUCCESS, FAIL
    }

    public interface LoginCallBack {
        void loginStatus(LoginStatus status);
    }

    public interface LoginDialogCallback {
        void onButtonOk(DialogInterface dialog, int which);
    }

    private LoginHelper() {
    }

    public static LoginHelper getInstance() {
        if (instance == null) {
            synchronized (LoginHelper.class) {
                if (instance == null) {
                    instance = new LoginHelper();
                }
            }
        }
        return instance;
    }

    public boolean isLogin() {
        return SharePreferenceHelper.getSingleton().getBooleanValue(KEY_LOGIN, false);
    }

    /**
     * 登录成功（userInfo 可为 null）
     */
    public void loginSuccess(UserInfo userInfo) {
        // The flag is written before listeners run, so isLogin() already reports true inside their
        // callbacks.
        SharePreferenceHelper.getSingleton().putBooleanValue(KEY_LOGIN, true);
        notifyStatus(LoginStatus.SUCCESS);
    }

    /**
     * 退出登录：清除登录标志和会话 cookie
     */
    public void exitLogin() {
        SharePreferenceHelper.getSingleton().putBooleanValue(KEY_LOGIN, false);
        // A null value removes the key, so getCookiesList then returns its null default.
        SharePreferenceHelper.getSingleton().putStringValue(KEY_COOKIE, null);
        notifyStatus(LoginStatus.FAIL);
    }

    /**
     * 请求头 Cookie 的值，如 "SESSION=abc"；没有时为 null
     */
    public String getCookiesList() {
        return SharePreferenceHelper.getSingleton().getStringValue(KEY_COOKIE, null);
    }

    /**
     * 保存服务端下发的会话 cookie（Set-Cookie 中的 name=value）
     */
    public void saveCookies(List<String> setCookies) {
        StringBuilder sb = new StringBuilder();
        for (String header : setCookies) {
            // Keeps only the part of each header before its first ';'. Example: ["SESSION=abc;
            // Path=/", "uid=7; HttpOnly"] gives "SESSION=abc; uid=7". An empty list stores an
            // empty string, not null.
            sb.append(sb.length() > 0 ? "; " : "").append(header.split(";")[0]);
        }
        SharePreferenceHelper.getSingleton().putStringValue(KEY_COOKIE, sb.toString());
    }

    public void register(LoginCallBack callBack) {
        // Ignores null and duplicates, so each listener is notified once per change.
        if (callBack != null && !callBacks.contains(callBack)) {
            callBacks.add(callBack);
        }
    }

    public void unregister(LoginCallBack callBack) {
        callBacks.remove(callBack);
    }

    private void notifyStatus(LoginStatus status) {
        for (LoginCallBack callBack : callBacks) {
            callBack.loginStatus(status);
        }
    }

    /**
     * 微信授权登录，结果回到 WXEntryActivity
     */
    public void wxLogin(Activity activity) {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, WX_APP_ID, false);
        api.registerApp(WX_APP_ID);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wx_login";
        api.sendReq(req);
    }
}
