package com.belviro.android.mall.entity;

import java.io.Serializable;

/**
 * 一条收货地址：address 为地区名，detailedAddress 为详细地址，areaLayer 为地区层级
 */
public class ReceiptEntityResInfo implements Serializable {
    private String id;
    private String recipient;
    private String mobile;
    private String areaLayer;
    private String address;
    private String detailedAddress;

    public String getId() {
        return id;
    }

    public String getRecipient() {
        return recipient;
    }

    public String getMobile() {
        return mobile;
    }

    public String getAreaLayer() {
        return areaLayer;
    }

    public String getAddress() {
        return address;
    }

    public String getDetailedAddress() {
        return detailedAddress;
    }
}
