package com.belviro.android.mall.entity.shopCar;

import com.belviro.android.mall.enums.EnumShopCarType;

import java.util.ArrayList;
import java.util.List;

/**
 * 购物车列表的店铺行，children 为它下面的商品行
 */
public class ShopCarStoreEntity extends ShopCarFatherEntity {
    private String storeName;
    private List<ShopCarProductEntity> children = new ArrayList<>();

    public static ShopCarStoreEntity getByServer(NewShopCarStore store) {
        ShopCarStoreEntity entity = new ShopCarStoreEntity();
        entity.setId(store.getStoreId());
        entity.storeName = store.getStoreName();
        return entity;
    }

    @Override
    public EnumShopCarType getShopCarType() {
        return EnumShopCarType.STORE;
    }

    public String getStoreName() {
        return storeName;
    }

    public List<ShopCarProductEntity> getChildren() {
        return children;
    }
}
