package com.belviro.android.common.util;

import java.math.BigDecimal;

/**
 * 金额的精确运算（BigDecimal），避免 double 的误差
 */
public class Arith {

    public static double add(double v1, double v2) {
        return new BigDecimal(Double.toString(v1)).add(new BigDecimal(Double.toString(v2))).doubleValue();
    }

    /**
     * 单价乘数量
     */
    public static double getByMutibyInteger(double price, int amount) {
        return new BigDecimal(Double.toString(price)).multiply(new BigDecimal(amount)).doubleValue();
    }
}
