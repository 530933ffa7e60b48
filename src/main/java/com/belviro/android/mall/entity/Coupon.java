package com.belviro.android.mall.entity;

import java.io.Serializable;

/**
 * 店铺优惠券：满 useCondition 减 usePrice
 */
public class Coupon implements Serializable {
    private Integer id;
    private Double useCondition;
    private Double usePrice;

    public Integer getId() {
        return id;
    }

    public Double getUseCondition() {
        return useCondition;
    }

    public Double getUsePrice() {
        return usePrice;
    }
}
