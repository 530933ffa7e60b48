package com.belviro.android.mall.entity;

import com.belviro.android.mall.entity.Orders.MyShopCarGoods;

import java.util.List;

/**
 * 提交订单时无法送达的商品
 */
public class NodeliveGoods extends MallBaseData {
    private List<MyShopCarGoods> resInfo;

    public List<MyShopCarGoods> getResInfo() {
        return resInfo;
    }
}
