package com.belviro.android.mall.adapter;

import android.content.Context;

import com.belviro.android.mall.entity.ProductInfo;

import java.util.List;

/**
 * 精品热卖的商品格子（两列）
 */
public class HotSaleAdapter extends AccurateCountAdapter {

    public HotSaleAdapter(Context context, List<ProductInfo> list) {
        super(context, list);
    }
}
