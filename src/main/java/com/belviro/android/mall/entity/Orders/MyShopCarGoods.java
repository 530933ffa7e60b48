package com.belviro.android.mall.entity.Orders;

/**
 * 结算页的一件商品：id 为购物车 id，proId 为商品 id，sku 为规格
 */
public class MyShopCarGoods extends EntityTypeBase {
    private Integer id;
    private Integer proId;
    private String sku;
    private Integer amount;
    private String productName;
    private String productParams;
    private double sellPrice;

    public Integer getId() {
        return id;
    }

    public Integer getProId() {
        return proId;
    }

    public String getSku() {
        return sku;
    }

    public Integer getAmount() {
        return amount;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductParams() {
        return productParams;
    }

    public double getSellPrice() {
        return sellPrice;
    }
}
