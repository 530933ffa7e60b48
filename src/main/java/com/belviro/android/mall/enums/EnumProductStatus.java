package com.belviro.android.mall.enums;

/**
 * 购物车里商品的状态：ACTIVE 可购买，UNSHELF 下架或过期
 */
public enum EnumProductStatus {
    ACTIVE, UNSHELF
}
