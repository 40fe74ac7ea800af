/*
 * Adds the typed payload to the reply envelope, which ApiCallBack passes to onDataSuccess.
 */
package com.zenvafen.common.retrofit;

/**
 * 返回基类，泛型
 */
public class GeneralResponse<T> extends BaseResponse {
    public T data;
}
