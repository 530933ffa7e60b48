package com.belviro.android.mall.entity.shopCar;

import java.util.List;

/**
 * 购物车内容：view 为可购买的店铺，none 为下架或过期商品所在的店铺
 */
public class NewShopCar {
    private List<NewShopCarStore> view;
    private List<NewShopCarStore> none;

    public List<NewShopCarStore> getView() {
        return view;
    }

    public List<NewShopCarStore> getNone() {
        return none;
    }
}
