package com.belviro.android.mall.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.news.entity.AreaEntity;

/**
 * 记住商城上次选择的地区（层级和名称）
 */
public class SpRememberLayer {
    private static final String SP_NAME = "mall_rem_layer";

    public static void setRemLayer(Context context, String layer, String name) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        sp.edit().putString("layer", layer).putString("name", name).commit();
    }

    /**
     * 没有记住过地区时返回当前地区
     */
    public static AreaEntity getRemLayer(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        String layer = sp.getString("layer", null);
        if (layer == null) {
            return MyApplication.instance.getAreaEntity();
        }
        AreaEntity areaEntity = new AreaEntity();
        areaEntity.setLayer(layer);
        areaEntity.setName(sp.getString("name", ""));
        return areaEntity;
    }
}
