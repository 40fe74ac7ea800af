/*
 * Receives AlyPayImpl's outcome, with a message for success or failure.
 */
package com.zenvafen.common.pay;

/**
 * 支付结果回调（主线程）
 */
public interface PayCallBack {
    void paySuccess(String message);

    void payFail(String message);
}
