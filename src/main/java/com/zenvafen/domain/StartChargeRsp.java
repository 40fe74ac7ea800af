package com.zenvafen.domain;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 开始充电返回对象
 */
public class StartChargeRsp {

    /**
     * 是否成功
     */
    public boolean successFul = true;

    /**
     * 订单号
     */
    @JSONField(name = "orderId")
    public String orderId;

    /**
     * 提示文字信息
     */
    @JSONField(name = "tipMsg")
    public String tipMsg;


}
