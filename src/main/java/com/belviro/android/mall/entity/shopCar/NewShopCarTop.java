package com.belviro.android.mall.entity.shopCar;

import com.belviro.android.mall.entity.MallBaseData;

/**
 * 购物车接口的返回
 */
public class NewShopCarTop extends MallBaseData {
    private NewShopCar resInfo;

    public NewShopCar getResInfo() {
        return resInfo;
    }
}
