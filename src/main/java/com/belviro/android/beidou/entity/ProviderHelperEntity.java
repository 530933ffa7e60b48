package com.belviro.android.beidou.entity;

import java.util.List;

/**
 * 周边志愿者和急救现场的查询结果（arounds.do、aroundByPage.do）
 */
public class ProviderHelperEntity {

    private ResInfo resInfo;

    public ResInfo getResInfo() {
        return resInfo;
    }

    public static class ResInfo {
        private List<ProviderHelper> providerHelpers;

        public List<ProviderHelper> getProviderHelpers() {
            return providerHelpers;
        }
    }
}
