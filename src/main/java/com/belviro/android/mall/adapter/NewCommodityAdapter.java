package com.belviro.android.mall.adapter;

import android.content.Context;

import com.belviro.android.mall.entity.ProductInfo;

import java.util.List;

/**
 * 新品上市的商品格子
 */
public class NewCommodityAdapter extends AccurateCountAdapter {

    public NewCommodityAdapter(Context context, List<ProductInfo> list) {
        super(context, list);
    }
}
