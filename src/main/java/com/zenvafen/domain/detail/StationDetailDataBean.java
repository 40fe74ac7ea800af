/*
 * Full detail of one charging site, as returned by getStaionDetail and published by
 * StationDetailViewModel.pullDetail. It nests the port list and price list as PileItemBean and
 * PriceItemBean entries, and most text fields arrive already formatted for display.
 */
package com.zenvafen.domain.detail;

import com.alibaba.fastjson.annotation.JSONField;
import com.zenvafen.common.BaseBean;

import java.util.List;

public class StationDetailDataBean extends BaseBean {
    @JSONField(name = "accessNumber")
    public int accessNumber;
    @JSONField(name = "batteryBrand")
    public String batteryBrand;
    @JSONField(name = "chargeType")
    public int chargeType;
    @JSONField(name = "distanceFormat")
    public String distanceFormat;
    /**
     * Two coordinate pairs arrive, gb_lat and gb_lng besides lat and lng, all as strings; any
     * conversion between them happens outside this bean.
     */
    @JSONField(name = "gb_lat")
    public String gb_lat;
    @JSONField(name = "gb_lng")
    public String gb_lng;
    /**
     * An integer flag rather than a boolean, so readers compare its value instead of testing
     * truth.
     */
    @JSONField(name = "isCollection")
    public int isCollection;
    @JSONField(name = "lat")
    public String lat;
    @JSONField(name = "lng")
    public String lng;
    @JSONField(name = "openTime")
    public String openTime;
    @JSONField(name = "payType")
    public String payType;
    @JSONField(name = "phoneNumber")
    public String phoneNumber;
    /**
     * Both nested lists stay null when their key is missing from the JSON, so callers must check
     * for null before iterating.
     */
    @JSONField(name = "portList")
    public List<PileItemBean> portList;
    @JSONField(name = "priceFormat")
    public String priceFormat;
    @JSONField(name = "priceList")
    public List<PriceItemBean> priceList;
    @JSONField(name = "siteAddress")
    public String siteAddress;
    @JSONField(name = "siteId")
    public String siteId;
    @JSONField(name = "siteName")
    public String siteName;
    @JSONField(name = "siteStatus")
    public int siteStatus;
    @JSONField(name = "subPriceFormat")
    public String subPriceFormat;
    @JSONField(name = "totalNumber")
    public int totalNumber;
}
