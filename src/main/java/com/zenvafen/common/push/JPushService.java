package com.zenvafen.common.push;

import cn.jpush.android.service.JCommonService;

/**
 * 继承此服务进行jpush初始化
 */

public class JPushService extends JCommonService {
}
