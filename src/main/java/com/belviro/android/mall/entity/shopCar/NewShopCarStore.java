package com.belviro.android.mall.entity.shopCar;

import java.util.List;

/**
 * 购物车里的一个店铺和它的商品
 */
public class NewShopCarStore {
    private int storeId;
    private String storeName;
    private List<NewShopCarProduct> buyCarts;

    public int getStoreId() {
        return storeId;
    }

    public String getStoreName() {
        return storeName;
    }

    public List<NewShopCarProduct> getBuyCarts() {
        return buyCarts;
    }
}
