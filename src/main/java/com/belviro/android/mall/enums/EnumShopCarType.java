package com.belviro.android.mall.enums;

/**
 * 购物车列表行的类型：店铺、商品、下架提示头
 */
public enum EnumShopCarType {
    STORE, PRODUCT, TIPS
}
