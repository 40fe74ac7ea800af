/*
 * One order row for invoicing, filled from JSON, which carries the amount both as a float and as a
 * preformatted string.
 */
package com.zenvafen.domain.invoice;

import com.alibaba.fastjson.annotation.JSONField;
import com.zenvafen.common.BaseBean;

public class InvoiceOrderItemBean extends BaseBean {

    @JSONField(name = "orderSn")
    public String orderSn;

    @JSONField(name = "status")
    public int status;

    @JSONField(name = "orderTime")
    public String orderTime;

    @JSONField(name = "siteAddress")
    public String siteAddress;

    @JSONField(name = "orderAmount")
    public float orderAmount;

    @JSONField(name = "formatOrderAmount")
    public String formatOrderAmount;

    @JSONField(name = "siteName")
    public String siteName;

    /**
     * Like any Java boolean field, this starts as false for every parsed item.
     */
    public boolean selectStatus;//开票选择状态
}
