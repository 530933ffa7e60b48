package com.belviro.android.mall.entity;

import java.io.Serializable;

/**
 * 当前地区的上级路径：省、市、县（country）、街道（town）、乡镇（street）
 */
public class AddressLinkedMap implements Serializable {
    private AddressChildHost province;
    private AddressChildHost city;
    private AddressChildHost country;
    private AddressChildHost town;
    private AddressChildHost street;

    public AddressChildHost getProvince() {
        return province;
    }

    public AddressChildHost getCity() {
        return city;
    }

    public AddressChildHost getCountry() {
        return country;
    }

    public AddressChildHost getTown() {
        return town;
    }

    public AddressChildHost getStreet() {
        return street;
    }
}
