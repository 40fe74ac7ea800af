/*
 * Holds the car record that MineViewModel.pullCarInfo receives, each field bound to the same-named
 * JSON key; every value, the register date included, stays a raw string.
 */
package com.zenvafen.domain.mine;

import com.alibaba.fastjson.annotation.JSONField;

public class CarInfoData {
    @JSONField(name = "carLicense")
    public String carLicense;//车牌号

    @JSONField(name = "carType")
    public String carType;//车辆型号

    @JSONField(name = "carVin")
    public String carVin;//识别码

    @JSONField(name = "engineMode")
    public String engineMode;//引擎型号

    @JSONField(name = "holder")
    public String holder;//户主姓名

    @JSONField(name = "registerDate")
    public String registerDate;//注册日期
}
