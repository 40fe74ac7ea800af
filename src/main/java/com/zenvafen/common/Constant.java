/*
 * Holds a one-way, in-memory flag for the scan guide. It is false at each process start and can
 * only be set to true.
 */
package com.zenvafen.common;

/**
 * 应用运行期的全局状态
 */
public class Constant {

    /**
     * 本次启动是否已经展示过扫码引导
     */
    private static boolean appShowGuide = false;

    public static boolean getAppShowGuide() {
        return appShowGuide;
    }

    public static void setAppShowGuide() {
        appShowGuide = true;
    }
}
