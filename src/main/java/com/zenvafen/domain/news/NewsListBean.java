/*
 * Message list reply: list holds one NewsItemBean per message, each filled from the JSON keys
 * named below.
 */
package com.zenvafen.domain.news;

import com.alibaba.fastjson.annotation.JSONField;
import com.zenvafen.common.BaseBean;

import java.util.List;

public class NewsListBean extends BaseBean {
    @JSONField(name = "list")
    public List<NewsItemBean> list;

    /**
     * A non-static inner class, so each item holds a reference to an enclosing NewsListBean
     * instance.
     */
    public class NewsItemBean extends BaseBean {


        @JSONField(name = "subTitle")
        public String subTitle;//子标题

        @JSONField(name = "msgTitle")
        public String msgTitle;//消息标题


        @JSONField(name = "msgId")
        public String msgId;//消息id


        @JSONField(name = "msgUrl")
        public String msgUrl;//跳转的链接地址

        @JSONField(name = "msgType")
        public int msgType;//　消息类型 1、公告；2、优惠 3、系统消息 最新

    }

}
