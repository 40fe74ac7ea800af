/*
 * One page of the order list: list holds that page's orders, and curPage, pageSize and totalPage
 * come from the same JSON reply.
 */
package com.zenvafen.domain.order;

import com.alibaba.fastjson.annotation.JSONField;
import com.zenvafen.common.BaseBean;

import java.util.List;

public class OrderListDataBean extends BaseBean {
    @JSONField(name = "curPage")
    public int curPage;//当前页

    @JSONField(name = "list")
    public List<OrderListItemBean> list;//当前页消费记录 list

    @JSONField(name = "pageSize")
    public int pageSize;

    @JSONField(name = "totalPage")
    public int totalPage;

}
