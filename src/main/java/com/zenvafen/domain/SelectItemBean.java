package com.zenvafen.domain;

import java.io.Serializable;

/**
 * 筛选框内容
 */
public class SelectItemBean implements Serializable {

    /**
     * 距离
     */
    public int distance = 1000;

    /**
     * 电流类型 1 直流 2 交流
     */
    public int electric = 1;

    /**
     * 充电枪 1 可用 2 不可用
     */
    public int hashGun = 1;


    /**
     * 状态 1 可用 2 不可用
     */
    public int status = 1;


}
