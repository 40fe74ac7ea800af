/*
 * Full record of one charging order as returned for pullDataDetail; fastjson fills each field from
 * the JSON key of the same name. Most values, money, power and voltage included, arrive as strings
 * and are kept unparsed; only chargeProcess, isComment and status are ints.
 */
package com.zenvafen.domain.order;

import com.alibaba.fastjson.annotation.JSONField;
import com.zenvafen.common.BaseBean;

public class OrderDetailDataBean extends BaseBean {

    @JSONField(name = "orderId")
    public String orderId;//订单ID

    @JSONField(name = "portId")
    public String portId;//接口ID

    @JSONField(name = "siteId")
    public String siteId;//站点ID

    @JSONField(name = "accountName")
    public String accountName;//用户姓名

    @JSONField(name = "brandName")
    public String brandName;//设备品牌

    @JSONField(name = "capacity")
    public String capacity;//设备容量

    @JSONField(name = "chargeProcess")
    public int chargeProcess;//充电进度

    @JSONField(name = "chargeName")
    public String chargeName;//充电标题

    @JSONField(name = "dateTime")
    public String dateTime;//充电时间段

    @JSONField(name = "dealId")
    public String dealId;//交易号

    @JSONField(name = "electric")
    public String electric;//充电量

    /**
     * If the key is missing, isComment stays 0, which reads the same as not yet commented.
     */
    @JSONField(name = "isComment")
    public int isComment;//是否评论 0-未评论,1-已评论

    @JSONField(name = "orderSn")
    public String orderSn;//订单编号

    @JSONField(name = "pileId")
    public String pileId;//充电桩id

    @JSONField(name = "pileSn")
    public String pileSn;//充电桩编号

    @JSONField(name = "portName")
    public String portName;//接口名称

    @JSONField(name = "powerRated")
    public String powerRated;//额定功率

    @JSONField(name = "price")
    public String price;//原价

    @JSONField(name = "stationAddress")
    public String stationAddress;//站点地址

    @JSONField(name = "stationName")
    public String stationName;//站点名称

    /**
     * A reply without status leaves 0, which matches none of the codes 1 to 8 listed here.
     */
    @JSONField(name = "status")
    public int status;//状态 1-等待付款，2-等待充电，3-充电中 4-暂停充电， 5-已结束，6-已完成，7-未支付，8-已取消

    @JSONField(name = "statusDesc")
    public String statusDesc;//状态描述

    @JSONField(name = "totalAmount")
    public String totalAmount;//总消费

    @JSONField(name = "voltage")
    public String voltage;//电压

}
