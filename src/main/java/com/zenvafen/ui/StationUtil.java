/*
 * Formats station fields into display strings; for example, getSiteNumDesc(3, 10) gives "3/10".
 * getElectricType labels only 1 as direct current and getOpenStatusDesc labels only 0 as open, and
 * every other value gets the opposite label.
 */
package com.zenvafen.ui;

public class StationUtil {
    public static String getSiteNumDesc(int current, int total) {
        return current + "/" + total;
    }

    public static String getPayStyle(String payWay) {
        return "支付方式：" + payWay;
    }

    public static String getBrand(String brand) {
        return "运营商：" + brand;
    }

    public static String getElectricType(int siteType) {
        String result = "直流";
        if (siteType == 1) {
            result = "直流";
        } else {
            result = "交流";
        }
        return result;
    }

    public static String getOpenStatusDesc(int openStatus) {
        String result = "开放站点";
        if (openStatus == 0) {
            result = "开放站点";
        } else {
            result = "非开放站点";
        }
        return result;
    }

}
