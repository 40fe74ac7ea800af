/*
 * Groups the enums for charging stations: station status, charge-gun availability, charge versus
 * reservation page, current type and list-page mode. Each constant stores the int code passed to
 * its constructor in a public field. The filter enums use 0 for all, then 1 and 2. ListPageType
 * and ChargePageType also hold string constants.
 */
package com.zenvafen.domain;

/**
 * 电站相关类型
 */
public class Station {

    /**
     * @description 桩电站状态 全部 可用 不可用
     */
    public enum Status {
        /**
         * 0
         */
        ALL(0),
        /**
         * 1
         */
        AVAILABLE(1),

        /**
         * 2
         */
        UNAVAILABLE(2);
        /**
         * ALL is 0, AVAILABLE 1 and UNAVAILABLE 2; no reverse lookup is defined, so turning an int
         * back into a constant means scanning values().
         */
        public int status;

        Status(int status) {
            this.status = status;
        }
    }

    /**
     * @description 充电枪状态
     */
    public enum ChargeGun {
        /**
         * 全部
         */
        ALL(0),

        /**
         * 可用
         */
        AVAILABLE(1),

        /**
         * 不可用
         */
        UNAVAILABLE(2);
        public int status;

        ChargeGun(int status) {
            this.status = status;
        }
    }

    /**
     * @description 充电 和 预约
     */
    public enum ChargePageType {

        /**
         * 充电
         */
        CHARGE(0),

        /**
         * 预约
         */
        SUBCRIBE(1);

        /**
         * Has the same name as ListPageType.PAGE_TYPE but holds a different string, so the two are
         * not interchangeable.
         */
        public static final String PAGE_TYPE = "type";
        public int type;

        ChargePageType(int type) {
            this.type = type;
        }
    }

    /**
     * @description 充电桩交流和直流类型
     */
    public enum ChargeElectric {
        /**
         * 全部
         */
        ALL(0),


        /**
         * 直流
         */
        DIRECT(1),


        /**
         * 交流
         */
        ALTERNATING(2);
        /**
         * DIRECT 1 and ALTERNATING 2 match the electric codes in SelectItemBean; ALL 0 has no
         * counterpart there.
         */
        public int type;

        ChargeElectric(int type) {
            this.type = type;
        }
    }


    /**
     * @description 充电桩列表页面类型 默认 搜索 我的收藏
     */
    public enum ListPageType {
        /**
         * 默认
         */
        DAFAULT(0),


        /**
         * 搜索
         */
        SEARCH(1),


        /**
         * 收藏
         */
        COLLECTION(2);
        public static final String KEY_WORDS = "keyWords";
        public static final String PAGE_TYPE = "pageType";
        /**
         * The 0 initializer runs first and the constructor then overwrites it, so each constant
         * keeps its own code.
         */
        public int type = 0;

        ListPageType(int type) {
            this.type = type;
        }
    }
}
