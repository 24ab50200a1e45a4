/*
 * Menu entries, each with a fixed public code from 1 to 7 in declaration order.
 */
package com.pelbelor.xxxx.aphone.config;

public enum MenuType {
    DISCOVER(1),
    REPORT(2),
    ZHIHUIBI(3),
    MALL(4),
    HELP(5),
    FEED_BACK(6),
    ABOUT(7);


    public int code;

    MenuType(int type) {
        this.code = type;
    }
}
