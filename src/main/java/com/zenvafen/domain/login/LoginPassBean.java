package com.zenvafen.domain.login;

import com.alibaba.fastjson.annotation.JSONField;
import com.zenvafen.common.BaseBean;
import com.zenvafen.common.login.UserInfo;

/**
 * The login answer: its result code and, under "info", the user's info.
 */
public class LoginPassBean extends BaseBean {
    @JSONField(name = "info")
    public UserInfo info;
    @JSONField(name = "code")
    public int code;
}
