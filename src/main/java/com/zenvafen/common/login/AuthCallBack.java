/*
 * Receives AlyLogin's outcome: the parsed result on success, the memo otherwise.
 */
package com.zenvafen.common.login;

/**
 * 支付宝授权结果回调（主线程）
 */
public interface AuthCallBack {
    void authSucess(AuthResult result);

    void authFail(String errMsg);
}
