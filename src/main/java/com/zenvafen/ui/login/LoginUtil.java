/*
 * Code-type values sent with verification-code requests to state their purpose.
 */
package com.zenvafen.ui.login;

public class LoginUtil {

    public static final int CODE_TYPE_LOGIN = 2 ;// 登录
    public static final int CODE_TYPE_LOGIN_BIND_WEIXIN = 3 ;// 绑定微信

}
