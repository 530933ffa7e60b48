package com.belviro.android.seller.entity;

import com.belviro.android.mall.entity.MallBaseData;

/**
 * 买家切换为卖家的返回：state 0 时 resInfo 为店铺 id，state 1 时 resInfo 为开店申请的状态（a～g）
 */
public class SwitchUserEntity extends MallBaseData {
    private String resInfo;

    public String getResInfo() {
        return resInfo;
    }
}
