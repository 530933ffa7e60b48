package com.belviro.android.mall.entity.shopCar;

import com.belviro.android.mall.enums.EnumProductStatus;
import com.belviro.android.mall.enums.EnumShopCarType;

/**
 * 购物车列表的商品行：id 为购物车 id，fatherEntity 为所在店铺行
 */
public class ShopCarProductEntity extends ShopCarFatherEntity {
    private String productName;
    private String productParams;
    private String image;
    private double sellPrice;
    private int amount;
    private EnumProductStatus productStatus;
    private ShopCarStoreEntity fatherEntity;

    public static ShopCarProductEntity getByServer(NewShopCarProduct product, EnumProductStatus status) {
        ShopCarProductEntity entity = new ShopCarProductEntity();
        entity.setId(product.getId());
        entity.setIsSelected(product.isSelected());
        entity.productName = product.getProductName();
        entity.productParams = product.getProductParams();
        entity.image = product.getImage();
        entity.sellPrice = product.getSellPrice();
        entity.amount = product.getAmount();
        entity.productStatus = status;
        return entity;
    }

    @Override
    public EnumShopCarType getShopCarType() {
        return EnumShopCarType.PRODUCT;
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

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public EnumProductStatus getProductStatus() {
        return productStatus;
    }

    public ShopCarStoreEntity getFatherEntity() {
        return fatherEntity;
    }

    public void setFatherEntity(ShopCarStoreEntity fatherEntity) {
        this.fatherEntity = fatherEntity;
    }
}
