/*
 * One price period in a station's priceList, decoded by fastjson; interval is an integer, while
 * its name, time span and prices arrive as preformatted strings.
 */
package com.zenvafen.domain.detail;

import com.alibaba.fastjson.annotation.JSONField;
import com.zenvafen.common.BaseBean;

public class PriceItemBean extends BaseBean {
    @JSONField(name = "interval")
    public int interval;
    @JSONField(name = "intervalName")
    public String intervalName;
    @JSONField(name = "priceDesc")
    public String priceDesc;
    @JSONField(name = "timeDistance")
    public String timeDistance;
    @JSONField(name = "totalPriceFormat")
    public String totalPriceFormat;
}
