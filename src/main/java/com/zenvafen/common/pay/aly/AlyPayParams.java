/*
 * Server response holding the signed orderInfo string that AlyPayImpl hands to PayTask.payV2.
 */
package com.zenvafen.common.pay.aly;

import com.alibaba.fastjson.annotation.JSONField;
import com.zenvafen.common.BaseBean;

/**
 * 服务端返回的支付宝支付参数（签名后的订单串）
 */
public class AlyPayParams extends BaseBean {
    @JSONField(name = "orderInfo")
    public String orderInfo;
}
