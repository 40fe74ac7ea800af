package com.zenvafen.domain.login;

import com.alibaba.fastjson.annotation.JSONField;
import com.zenvafen.common.BaseBean;
import com.zenvafen.common.login.UserInfo;

/**
 * Both fields are mapped to the same "code" key, so parsing depends on how fastjson resolves that
 * duplicate.
 */
public class LoginPassBean extends BaseBean {
    @JSONField(name = "code")
    public UserInfo info;
    @JSONField(name = "code")
    public int code;
}
