/*
 * A callback whose success and failure paths both receive a value of type T.
 */
package com.zenvafen.common.retrofit;

public interface CallBack<T> {
    void onFail(T errorInfo);

    void onSuccess(T o);
}
