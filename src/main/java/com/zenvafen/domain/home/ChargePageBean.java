/*
 * Holds the charge page response that fastjson fills by each JSONField name: switch settings, a
 * station list, the current charging state, message items, and a news title and link.
 */
package com.zenvafen.domain.home;

import com.alibaba.fastjson.annotation.JSONField;
import com.zenvafen.common.BaseBean;
import com.zenvafen.domain.list.StationItemBean;
import com.zenvafen.domain.news.NewsListBean;

import java.util.List;

/**
 * 充电页数据结构
 */
public class ChargePageBean extends BaseBean {
    @JSONField(name = "switchconf")
    public ChargeSwitch switchconf;
    @JSONField(name = "list")
    public List<StationItemBean> list;
    @JSONField(name = "charing")
    public ChargeStatus charing;
    @JSONField(name = "messageInfo")
    public List<NewsListBean.NewsItemBean> messageInfo;
    @JSONField(name="newsTitle")
    public String newsTitle;
    @JSONField(name="newsUrl")
    public String newsUrl;

    /**
     * Non-static inner class, so each instance is tied to an enclosing ChargePageBean object.
     */
    public class ChargeStatus {
        @JSONField(name = "orderId")
        public String orderId;
        @JSONField(name = "pileId")
        public String pileId;
        @JSONField(name = "portId")
        public String portId;
        @JSONField(name = "status")
        public int status;
    }
}
