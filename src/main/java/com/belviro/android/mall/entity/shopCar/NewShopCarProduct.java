package com.belviro.android.mall.entity.shopCar;

/**
 * 购物车里的一件商品：id 为购物车 id，selected 为是否选中结算
 */
public class NewShopCarProduct {
    private int id;
    private int productId;
    private String productName;
    private String productParams;
    private String image;
    private double sellPrice;
    private int amount;
    private boolean selected;

    public int getId() {
        return id;
    }

    public int getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductParams() {
        return productParams;
    }

    public String getImage() {
        return image;
    }

    public double getSellPrice() {
        return sellPrice;
    }

    public int getAmount() {
        return amount;
    }

    public boolean isSelected() {
        return selected;
    }
}
