/*
 * Detail of one charging port, decoded by fastjson from the getPileDetail response and published
 * by PileDetailViewModel.pullDetail. Most values arrive as preformatted strings, so the bean does
 * no parsing or unit conversion.
 */
package com.zenvafen.domain.detail;

import com.alibaba.fastjson.annotation.JSONField;
import com.zenvafen.common.BaseBean;
import com.zenvafen.domain.home.ChargeSwitch;

public class PileDetailBean extends BaseBean {
    @JSONField(name = "batteryBrand")
    public String batteryBrand;
    @JSONField(name = "clientType")
    public String clientType;
    @JSONField(name = "electric")
    public String electric;
    @JSONField(name = "orderId")
    public String orderId;
    @JSONField(name = "payType")
    public String payType;
    @JSONField(name = "pileSn")
    public String pileSn;
    /**
     * Uses the snake_case key pile_id unlike the camelCase keys around it, so the JSON name must
     * stay as written.
     */
    @JSONField(name = "pile_id")
    public String pile_id;
    @JSONField(name = "portId")
    public String portId;
    @JSONField(name = "portNo")
    public String portNo;
    @JSONField(name = "powerFormat")
    public String powerFormat;
    @JSONField(name = "priceFormat")
    public String priceFormat;
    /**
     * Nested ChargeSwitch object decoded from the switchconf key.
     */
    @JSONField(name = "switchconf")
    public ChargeSwitch switchconf;
    @JSONField(name = "voltage")
    public String voltage;
}
