/*
 * One page of stations. Its paging values are kept as strings exactly as fastjson reads them, and
 * the station items are in list.
 */
package com.zenvafen.domain.list;

import com.alibaba.fastjson.annotation.JSONField;
import com.zenvafen.common.BaseBean;

import java.util.List;

public class StationListDataBean extends BaseBean{
    @JSONField(name = "curPage")
    public String curPage;
    @JSONField(name = "pageSize")
    public String pageSize;
    @JSONField(name = "totalPage")
    public String totalPage;
    @JSONField(name = "totalNumber")
    public String totalNumber;
    @JSONField(name = "list")
    public List<StationItemBean> list;
}
