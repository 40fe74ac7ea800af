/*
 * Server response wrapping the charging accounts under the JSON key list.
 */
package com.zenvafen.common.login;

import com.alibaba.fastjson.annotation.JSONField;
import com.zenvafen.common.BaseBean;

import java.util.List;

/**
 * 充电账号列表
 */
public class SubAccoutList extends BaseBean {
    @JSONField(name = "list")
    public List<SubAccoutItem> list;
}
