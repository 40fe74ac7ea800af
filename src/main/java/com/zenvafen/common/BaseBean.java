package com.zenvafen.common;

import com.zenvafen.common.retrofit.BaseResponse;

/**
 * 数据bean基类：error、message 与返回基类共用
 */
public class BaseBean extends BaseResponse {
}
