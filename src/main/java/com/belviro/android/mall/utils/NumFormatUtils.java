package com.belviro.android.mall.utils;

import java.text.DecimalFormat;

/**
 * 金额显示为两位小数，如 12.5 显示为 "12.50"
 */
public class NumFormatUtils {

    public static String convertFileSize(double num) {
        return new DecimalFormat("0.00").format(num);
    }
}
