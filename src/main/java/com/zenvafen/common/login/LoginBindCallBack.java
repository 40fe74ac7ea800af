/*
 * Reports a third-party login's phone-binding state and its login status.
 */
package com.zenvafen.common.login;

/**
 * 第三方登录结果：是否已绑定手机号，以及登录状态
 */
public interface LoginBindCallBack {
    void bindStatus(boolean isBind);

    void loginStatus(LoginHelper.LoginStatus status);
}
