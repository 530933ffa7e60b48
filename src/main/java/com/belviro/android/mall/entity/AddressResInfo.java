package com.belviro.android.mall.entity;

import java.util.List;

/**
 * 地区查询的结果：当前地区、它的下级列表和上级路径
 */
public class AddressResInfo {
    private AddressChildHost currentHost;
    private List<AddressChildHost> childHots;
    private AddressLinkedMap navMap;

    public AddressChildHost getCurrentHost() {
        return currentHost;
    }

    public List<AddressChildHost> getChildHots() {
        return childHots;
    }

    public AddressLinkedMap getNavMap() {
        return navMap;
    }
}
