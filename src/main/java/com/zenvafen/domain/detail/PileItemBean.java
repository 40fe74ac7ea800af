/*
 * Status of one port in a station's portList, decoded by fastjson. Integer codes such as status,
 * insertStatus and chargeProcess each come with a text description, so a display can show the Desc
 * strings without interpreting the codes.
 */
package com.zenvafen.domain.detail;

import com.alibaba.fastjson.annotation.JSONField;
import com.zenvafen.common.BaseBean;

public class PileItemBean extends BaseBean {
    @JSONField(name = "chargeProcess")
    public int chargeProcess;
    @JSONField(name = "chargeProcessDesc")
    public String chargeProcessDesc;
    @JSONField(name = "insertStatus")
    public int insertStatus;
    @JSONField(name = "modeTypeName")
    public String modeTypeName;
    @JSONField(name = "portId")
    public String portId;
    @JSONField(name = "portName")
    public String portName;
    @JSONField(name = "status")
    public int status;
    @JSONField(name = "statusDesc")
    public String statusDesc;
}
