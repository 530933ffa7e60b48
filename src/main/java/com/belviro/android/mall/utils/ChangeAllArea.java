package com.belviro.android.mall.utils;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.mall.tool.EnumLocationStatus;
import com.belviro.android.news.entity.AreaEntity;

/**
 * 切换全局的当前地区（MyApplication 的地区，各页面显示和请求都读它）
 */
public class ChangeAllArea {

    /**
     * 记下地区的来源后设为全局地区
     */
    public static void changAll(AreaEntity areaEntity, EnumLocationStatus status) {
        areaEntity.setEnumLocationStatus(status);
        changAllUI(areaEntity);
    }

    /**
     * 设为全局地区，地区的来源不变
     */
    public static void changAllUI(AreaEntity areaEntity) {
        MyApplication.instance.setAreaEntity(areaEntity);
    }
}
