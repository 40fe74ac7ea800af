/*
 * Wraps the invoice order list that fastjson reads from the JSON field named list.
 */
package com.zenvafen.domain.invoice;

import com.alibaba.fastjson.annotation.JSONField;
import com.zenvafen.common.BaseBean;

import java.util.List;

public class InvoiceListDataBean extends BaseBean{
    @JSONField(name = "list")
    public List<InvoiceOrderItemBean> list;
}
