package com.belviro.android.mall.entity.Orders;

import java.io.Serializable;

/**
 * 结算页列表的一行：lvItemType 为行的类型，typeId 为所属店铺 id
 */
public class EntityTypeBase implements Serializable {
    private int lvItemType;
    private int typeId;
    private String storeName;
    private String deliveFee;

    public int getLvItemType() {
        return lvItemType;
    }

    public void setLvItemType(int lvItemType) {
        this.lvItemType = lvItemType;
    }

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getDeliveFee() {
        return deliveFee;
    }

    public void setDeliveFee(String deliveFee) {
        this.deliveFee = deliveFee;
    }
}
