package com.belviro.android.mall.entity;

import java.util.List;

/**
 * 店铺列表（供应商页、搜索店铺）
 */
public class StoreList extends MallBaseData {
    private List<Store> resInfo;

    public List<Store> getResInfo() {
        return resInfo;
    }

    public static class Store {
        private int storeId;
        private String storeName;
        private String address;

        public int getStoreId() {
            return storeId;
        }

        @Override
        public String toString() {
            return address == null ? storeName : storeName + "  " + address;
        }
    }
}
