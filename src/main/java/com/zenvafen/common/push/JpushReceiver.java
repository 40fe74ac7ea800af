package com.zenvafen.common.push;

import cn.jpush.android.service.JPushMessageReceiver;

/**
 * 继承此服务进行消息接收
 */

public class JpushReceiver extends JPushMessageReceiver {
}
