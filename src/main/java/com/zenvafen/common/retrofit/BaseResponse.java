/*
 * Holds the reply fields every API shares. An error code of 0 means success, and the annotation
 * keeps isSuccess out of JSON.
 */
package com.zenvafen.common.retrofit;

import com.alibaba.fastjson.annotation.JSONField;

public class BaseResponse {

    /**
     * 后端定义的错误码
     */
    public int error;

    /**
     * 错误提示信息
     */
    public String message;

    public int ttl;

    @JSONField(deserialize = false, serialize = false)
    public boolean isSuccess() {
        return error == 0;
    }
}
