package com.zenvafen.domain;

/**
 * Plain holder for the ad settings carried inside the release config; isAd is an int flag, not a
 * boolean.
 */
public class ADConfig {
    public int isAd;// 是否显示广告
    public boolean displayNext;// 是否显示下一步按钮
    public String subTitle;// 广告文字描述
    public String jumpUrl;// 广告跳转路径
    public long displayTime;// 广告显示时间
    public String imgUrl;// 广告图片路径
}
