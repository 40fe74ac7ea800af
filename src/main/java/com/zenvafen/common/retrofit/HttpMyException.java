/*
 * Exception that pairs a backend error code with a message; getMessage returns the constructor's
 * message.
 */
package com.zenvafen.common.retrofit;

/**
 * 服务端返回 error != 0 时的异常，message 即提示给用户的文字（ApiCallBack 会 toast）
 */
public class HttpMyException extends Exception {

    /**
     * 后端定义的错误码
     */
    public final int code;

    private final String message;

    public HttpMyException(int code, String message) {
        super(message);
        this.code = code;
        this.message = message;
    }

    /**
     * Returns the stored field, which holds the same text that was passed to super.
     */
    @Override
    public String getMessage() {
        return message;
    }
}
