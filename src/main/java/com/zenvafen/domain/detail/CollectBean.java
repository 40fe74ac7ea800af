/*
 * Fastjson-mapped result of a station collect request, holding the returned operType.
 */
package com.zenvafen.domain.detail;

import com.alibaba.fastjson.annotation.JSONField;
import com.zenvafen.common.BaseBean;

public class CollectBean extends BaseBean {
    @JSONField(name = "operType")
    public int operType;
}
