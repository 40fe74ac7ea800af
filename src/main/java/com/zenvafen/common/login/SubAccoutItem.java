/*
 * One charging account from the server, plus isSelect, which fastjson neither reads nor writes.
 * Selection therefore stays local and starts false on each parsed item.
 */
package com.zenvafen.common.login;

import com.alibaba.fastjson.annotation.JSONField;
import com.zenvafen.common.BaseBean;

/**
 * 充电账号
 */
public class SubAccoutItem extends BaseBean {
    @JSONField(name = "accountId")
    public String accountId;

    @JSONField(name = "accountName")
    public String accountName;

    @JSONField(name = "accountAmount")
    public String accountAmount;

    /**
     * 0 可用，其它不可选
     */
    @JSONField(name = "disabled")
    public int disabled;

    /**
     * 列表中是否选中（本地状态）
     */
    @JSONField(serialize = false, deserialize = false)
    public boolean isSelect;
}
