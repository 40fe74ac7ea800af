/*
 * Wallet response as fastjson maps it: an amount block and the list of bill entries, each nested
 * type reading the JSON keys named in its annotations.
 */
package com.zenvafen.domain.wallet;

import com.alibaba.fastjson.annotation.JSONField;
import com.zenvafen.common.BaseBean;

import java.util.List;

/**
 * 钱包：金额信息 + 账单列表
 */
public class MyWalletDataBean extends BaseBean {

    @JSONField(name = "amount")
    public AmountBean amount;

    @JSONField(name = "list")
    public List<ConsumeListItemBean> list;

    /**
     * Amounts arrive as strings formatted by the server, except availableAmount, which is parsed
     * as a float so it can be used as a number.
     */
    public static class AmountBean extends BaseBean {
        /**
         * 显示的余额
         */
        @JSONField(name = "totalAmount")
        public String totalAmount;

        /**
         * 可用（可提现）余额
         */
        @JSONField(name = "availableAmount")
        public float availableAmount;

        /**
         * 账户总额（企业账户显示）
         */
        @JSONField(name = "totalAllAmount")
        public String totalAllAmount;

        /**
         * 0 个人账户，1 企业账户
         */
        @JSONField(name = "accountType")
        public int accountType;
    }

    /**
     * One bill entry; the amount, time and balance stay as the strings the server sends, so no
     * arithmetic is done on them here.
     */
    public static class ConsumeListItemBean extends BaseBean {
        @JSONField(name = "memo")
        public String memo;

        @JSONField(name = "dealTime")
        public String dealTime;

        /**
         * 0 收入，1 支出
         */
        @JSONField(name = "dealType")
        public int dealType;

        @JSONField(name = "formatDealAmount")
        public String formatDealAmount;

        /**
         * 交易后余额
         */
        @JSONField(name = "balance")
        public String balance;
    }
}
