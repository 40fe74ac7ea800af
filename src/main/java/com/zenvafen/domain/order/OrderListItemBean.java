/*
 * Summary row for one order inside OrderListDataBean.list, carrying a subset of the fields in
 * OrderDetailDataBean, each filled from the same-named JSON key.
 */
package com.zenvafen.domain.order;

import com.alibaba.fastjson.annotation.JSONField;
import com.zenvafen.common.BaseBean;

public class OrderListItemBean extends BaseBean {

    @JSONField(name = "orderId")
    public String orderId;//订单ID

    @JSONField(name = "accountName")
    public String accountName;//用户姓名

    @JSONField(name = "cusTime")
    public String cusTime;//消费时间

    @JSONField(name = "orderSn")
    public String orderSn;//订单编号


    @JSONField(name = "stationAddress")
    public String stationAddress;//站点地址

    @JSONField(name = "stationName")
    public String stationName;//站点名称

    /**
     * Uses the same codes as OrderDetailDataBean.status; a missing key leaves 0.
     */
    @JSONField(name = "status")
    public int status;//状态 1-等待付款，2-等待充电，3-充电中 4-暂停充电， 5-已结束，6-已完成，7-未支付，8-已取消

    @JSONField(name = "statusDesc")
    public String statusDesc;//状态描述

    @JSONField(name = "totalAmount")
    public String totalAmount;//总消费







}
