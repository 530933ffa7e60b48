package com.belviro.android.beidou.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 北斗的标志位存取（求助消息未读、最后消息时间、是否正在导航）
 */
public class SharedPreferencesTool {

    private static final String NAME = "beidou_config";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return sp(context).getBoolean(key, defValue);
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        return sp(context).getString(key, defValue);
    }

    public static void saveString(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }
}
