/*
 * Describes one charging station as fastjson reads it, mostly as strings the server has already
 * formatted: name, address, distance, price, status and siteId. Port counts and charge type are
 * ints.
 */
package com.zenvafen.domain.list;

import com.alibaba.fastjson.annotation.JSONField;
import com.zenvafen.common.BaseBean;

/**
 * 站点列表item
 */
public class StationItemBean extends BaseBean {
    @JSONField(name = "desc")
    public String desc;
    @JSONField(name = "distanceFormat")
    public String distanceFormat;
    @JSONField(name = "priceFormat")
    public String priceFormat;
    @JSONField(name = "batteryBrand")
    public String batteryBrand;
    @JSONField(name = "chargeProcess")
    public String chargeProcess;
    @JSONField(name = "stationName")
    public String stationName;
    @JSONField(name = "status")
    public String status;
    /**
     * totalNumber and accessNumber are plain ints, so a missing JSON value leaves them at 0.
     */
    @JSONField(name = "totalNumber")
    public int totalNumber;
    @JSONField(name = "accessNumber")
    public int accessNumber;
    @JSONField(name = "siteAddress")
    public String siteAddress;
    @JSONField(name = "siteName")
    public String siteName;
    /**
     * Coordinates arrive as strings, so they must be parsed before any numeric use.
     */
    @JSONField(name = "lat")
    public String lat;
    @JSONField(name = "lng")
    public String lng;
    @JSONField(name = "siteId")
    public String siteId;

    @JSONField(name = "price")
    public String price;
    @JSONField(name = "chargeType")
    public int chargeType;//1 直流2 交流3 直流/交流
}
