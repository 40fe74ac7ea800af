/*
 * Carries two integer flags, parallelCharge and parallelChargeStatus, that fastjson reads from
 * JSON.
 */
package com.zenvafen.domain.home;

import com.alibaba.fastjson.annotation.JSONField;

public class ChargeSwitch {
    @JSONField(name = "parallelCharge")
    public int parallelCharge;
    @JSONField(name = "parallelChargeStatus")
    public int parallelChargeStatus;
}
