package com.belviro.android.mall.entity;

import java.io.Serializable;

/**
 * 订单里的一件商品（订单项），用于评价；commentStatus 为 "1" 表示已评价
 */
public class JudgeGoodsEntity implements Serializable {
    private String id;
    private String orderId;
    private String productId;
    private String productName;
    private String snapshotImg;
    private String commentStatus;

    public String getId() {
        return id;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getSnapshotImg() {
        return snapshotImg;
    }

    public String getCommentStatus() {
        return commentStatus;
    }
}
