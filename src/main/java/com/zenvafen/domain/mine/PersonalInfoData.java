/*
 * Profile record filled from JSON by fastjson, each field tied to the same-named key, and
 * delivered through MineViewModel.pullData. Keys absent from a reply leave Java defaults: null for
 * strings, 0 for sex and totalAmount.
 */
package com.zenvafen.domain.mine;

import com.alibaba.fastjson.annotation.JSONField;
import com.zenvafen.common.BaseBean;

public class PersonalInfoData extends BaseBean {
    @JSONField(name = "userId")
    public String userId;//用户ID

    @JSONField(name = "nickName")
    public String nickName;//昵称

    @JSONField(name = "headImage")
    public String headImage;//头像

    @JSONField(name = "phone")
    public String phone;//手机号

    @JSONField(name = "accountName")
    public String accountName;//用户姓名

    @JSONField(name = "totalAmount")
    public float totalAmount;//累计消费金额

    /**
     * Both status and formatStatus hold the flag as strings, so they compare against "1", not the
     * number 1.
     */
    @JSONField(name = "status")
    public String status;//认证状态 0：待认证 1：已认证



    @JSONField(name = "sex")
    public int sex;//1-男 0-女

    @JSONField(name = "formatStatus")
    public String formatStatus;//0：待认证 1：已认证

    @JSONField(name = "carLogo")
    public String carLogo;//  车牌照

    @JSONField(name = "vehicleType")
    public String vehicleType;// 车型

    @JSONField(name = "engineMode")
    public String engineMode;// 引擎型号

}
