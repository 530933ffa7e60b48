package com.belviro.android.mall.utils;

/**
 * 防止连续点击：距上次点击不到 MIN_CLICK_DELAY_TIME 毫秒的点击算作重复点击
 */
public class NoDoubleClickUtils {
    private static final int MIN_CLICK_DELAY_TIME = 1000;
    /** 初值早于任何时刻一个间隔，第一次点击不算重复 */
    private static long lastClickTime = -MIN_CLICK_DELAY_TIME;

    public static synchronized boolean isDoubleClick() {
        long now = System.currentTimeMillis();
        boolean isDouble = now - lastClickTime < MIN_CLICK_DELAY_TIME;
        if (!isDouble) {
            lastClickTime = now;
        }
        return isDouble;
    }
}
