/*
 * Result of stopping a charge: fastjson fills orderId and tipMsg by name, and successFul stays
 * true unless the parsed data sets it.
 */
package com.zenvafen.domain;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 停止充电返回对象
 */
public class EndChargeRsp {

    /**
     * 是否成功
     */
    public boolean successFul = true;

    @JSONField(name = "orderId")
    public String orderId;
    @JSONField(name = "tipMsg")
    public String tipMsg;
}
