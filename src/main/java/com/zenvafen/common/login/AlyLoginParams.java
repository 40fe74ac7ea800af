/*
 * Signed string from the server that AlyLogin passes unchanged to AuthTask.authV2.
 */
package com.zenvafen.common.login;

import com.alibaba.fastjson.annotation.JSONField;
import com.zenvafen.common.BaseBean;

/**
 * 支付宝授权登录签名参数
 */
public class AlyLoginParams extends BaseBean {
    @JSONField(name = "prestr")
    public String prestr;
}
