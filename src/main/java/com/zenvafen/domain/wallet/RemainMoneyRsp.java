/*
 * Response that holds only the wallet's available balance, read as a float.
 */
package com.zenvafen.domain.wallet;

import com.alibaba.fastjson.annotation.JSONField;
import com.zenvafen.common.BaseBean;

/**
 * 钱包可用余额
 */
public class RemainMoneyRsp extends BaseBean {
    @JSONField(name = "availableAmount")
    public float availableAmount;
}
