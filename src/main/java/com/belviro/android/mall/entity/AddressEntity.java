package com.belviro.android.mall.entity;

/**
 * virtualHost/areaHost 的返回
 */
public class AddressEntity {
    private AddressResInfo resInfo;

    public AddressResInfo getResInfo() {
        return resInfo;
    }
}
