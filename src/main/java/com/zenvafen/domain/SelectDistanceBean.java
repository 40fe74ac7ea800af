/*
 * Distance filter choices, each pairing a limit with a display label. Every call to getList builds
 * a new list of six entries in ascending order: five kilometre limits from 10 to 50, then 1000
 * labelled as all.
 */
package com.zenvafen.domain;

import com.zenvafen.common.BaseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择距离bean
 */
public class SelectDistanceBean extends BaseBean {

    public int distance = 1000;
    public String desc = "";

    public SelectDistanceBean(int distance, String desc) {
        this.distance = distance;
        this.desc = desc;

    }

    public static List<SelectDistanceBean> getList() {
        List<SelectDistanceBean> list = new ArrayList<SelectDistanceBean>();
        list.add(new SelectDistanceBean(10, "< 10公里"));
        list.add(new SelectDistanceBean(20, "< 20公里"));
        list.add(new SelectDistanceBean(30, "< 30公里"));
        list.add(new SelectDistanceBean(40, "< 40公里"));
        list.add(new SelectDistanceBean(50, "< 50公里"));
        // 1000 matches this class's default distance and SelectItemBean's default distance.
        list.add(new SelectDistanceBean(1000, "全部"));

        return list;
    }
}
