/*
 * Avatar upload response carrying the new headImage value from the server.
 */
package com.zenvafen.common.login;

import com.alibaba.fastjson.annotation.JSONField;
import com.zenvafen.common.BaseBean;

/**
 * 上传头像返回
 */
public class UserHeadUploadResp extends BaseBean {
    @JSONField(name = "headImage")
    public String headImage;
}
