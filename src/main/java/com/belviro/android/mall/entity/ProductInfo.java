package com.belviro.android.mall.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 商品：列表里的一项，也是商品详情（详情另有描述、规格、是否收藏和卖家的用户 id）
 */
public class ProductInfo implements Serializable {
    private Integer productId;
    private String categoryLayer;
    private Integer storeId;
    private String storeName;
    private String name;
    private String image;
    private double sellPrice;
    private String description;
    private List<String> cSpecs;
    private List<String> sSpecs;
    private boolean collect;
    private String sellerUserId;

    public Integer getProductId() {
        return productId;
    }

    public void setProductId(Integer productId) {
        this.productId = productId;
    }

    public String getCategoryLayer() {
        return categoryLayer;
    }

    public Integer getStoreId() {
        return storeId;
    }

    public String getStoreName() {
        return storeName;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public double getSellPrice() {
        return sellPrice;
    }

    public String getDescription() {
        return description;
    }

    public List<String> getcSpecs() {
        return cSpecs;
    }

    public List<String> getsSpecs() {
        return sSpecs;
    }

    public boolean isCollect() {
        return collect;
    }

    public void setCollect(boolean collect) {
        this.collect = collect;
    }

    public String getSellerUserId() {
        return sellerUserId;
    }
}
