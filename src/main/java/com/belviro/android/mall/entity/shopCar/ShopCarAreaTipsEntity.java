package com.belviro.android.mall.entity.shopCar;

import com.belviro.android.mall.enums.EnumShopCarType;

/**
 * 购物车列表里"下架或过期"的提示头
 */
public class ShopCarAreaTipsEntity extends ShopCarFatherEntity {
    private String title;

    @Override
    public EnumShopCarType getShopCarType() {
        return EnumShopCarType.TIPS;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
