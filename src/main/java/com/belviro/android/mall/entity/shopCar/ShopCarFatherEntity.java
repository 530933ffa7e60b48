package com.belviro.android.mall.entity.shopCar;

import com.belviro.android.mall.enums.EnumShopCarType;

/**
 * 购物车列表的一行（店铺、商品或提示头）
 */
public abstract class ShopCarFatherEntity {
    private int id;
    private boolean isSelected;

    public abstract EnumShopCarType getShopCarType();

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
}
