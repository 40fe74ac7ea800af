/*
 * Third-party code-login response: the phone-binding flag as a string and the account's openid.
 */
package com.zenvafen.common.login;

import com.alibaba.fastjson.annotation.JSONField;
import com.zenvafen.common.BaseBean;

/**
 * 第三方（微信/支付宝）授权码登录返回
 */
public class LoginResp extends BaseBean {
    /**
     * 0 未绑定手机号，1 已绑定（已登录）
     */
    @JSONField(name = "isBindPhone")
    public String isBindPhone;

    @JSONField(name = "openid")
    public String openid;
}
