/*
 * One comment entry, decoded by fastjson from JSON keys of the same names; CommentDataBean carries
 * a list of these, with star as an integer rating.
 */
package com.zenvafen.domain.detail;

import com.alibaba.fastjson.annotation.JSONField;
import com.zenvafen.common.BaseBean;

public class CommentBean extends BaseBean {
    @JSONField(name = "addTime")
    public String addTime;
    @JSONField(name = "commentId")
    public String commentId;
    @JSONField(name = "commentMsg")
    public String commentMsg;
    @JSONField(name = "headimg")
    public String headimg;
    @JSONField(name = "star")
    public int star;
    @JSONField(name = "username")
    public String username;
}
