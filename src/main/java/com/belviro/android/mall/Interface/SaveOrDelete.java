package com.belviro.android.mall.Interface;

/**
 * 商品详情页给商品页面的回调：收藏状态改变、加入购物车成功
 */
public interface SaveOrDelete {

    void changeSaveStatus(int resId, boolean isFadeOut);

    void addCartSuccess(int addNumber);
}
