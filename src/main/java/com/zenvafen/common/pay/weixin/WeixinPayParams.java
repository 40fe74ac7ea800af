/*
 * Plain holder for the Weixin pay parameters that the server returns, filled by fastjson from the
 * JSON key named on each field.
 */
package com.zenvafen.common.pay.weixin;

import com.alibaba.fastjson.annotation.JSONField;
import com.zenvafen.common.BaseBean;

/**
 * 服务端返回的微信支付参数（用于 PayReq）
 */
public class WeixinPayParams extends BaseBean {
    @JSONField(name = "appid")
    public String appid;

    @JSONField(name = "partnerid")
    public String partnerid;

    @JSONField(name = "prepayid")
    public String prepayid;

    /**
     * The JSON key is "package", a reserved word in Java, so the field takes another name and the
     * annotation maps it.
     */
    @JSONField(name = "package")
    public String packageValue;

    @JSONField(name = "noncestr")
    public String noncestr;

    @JSONField(name = "timestamp")
    public String timestamp;

    @JSONField(name = "sign")
    public String sign;
}
