/*
 * Wraps the comment list for a site, which StationDetailViewModel.pullCommentList publishes to its
 * observers.
 */
package com.zenvafen.domain.detail;

import com.alibaba.fastjson.annotation.JSONField;
import com.zenvafen.common.BaseBean;

import java.util.List;

public class CommentDataBean extends BaseBean {
    @JSONField(name = "list")
    public List<CommentBean> list;
}
