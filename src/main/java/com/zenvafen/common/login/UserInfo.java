package com.zenvafen.common.login;

import com.zenvafen.common.BaseBean;

/**
 * 登录用户信息（登录页传入的对象不带字段）
 */
public class UserInfo extends BaseBean {
}
