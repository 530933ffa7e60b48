package com.belviro.android.mall.entity.Orders;

import java.util.List;

/**
 * 提交订单时一个店铺的订单信息（以 json 发给服务器）
 */
public class CommitOrderEntity {
    private String storeId;
    private String deliverFee;
    private List<Integer> buycartIds;
    private String notice;
    private String payableWay;
    private Integer couponId;

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public void setDeliverFee(String deliverFee) {
        this.deliverFee = deliverFee;
    }

    public List<Integer> getBuycartIds() {
        return buycartIds;
    }

    public void setBuycartIds(List<Integer> buycartIds) {
        this.buycartIds = buycartIds;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public void setPayableWay(String payableWay) {
        this.payableWay = payableWay;
    }

    public void setCouponId(Integer couponId) {
        this.couponId = couponId;
    }
}
