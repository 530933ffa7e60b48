package com.belviro.android.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存最近登录的用户名和密码，重连时用它们再次登录
 */
public class GloableVarShareprefrence {

    private static final String SP_NAME = "gloable_var";
    private static final String KEY_USER_NAME = "userName";
    private static final String KEY_PWD = "pwd";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static void saveUserName(Context context, String userName) {
        sp(context).edit().putString(KEY_USER_NAME, userName).commit();
    }

    public static String getUserName(Context context) {
        return sp(context).getString(KEY_USER_NAME, "");
    }

    public static void savePwd(Context context, String pwd) {
        sp(context).edit().putString(KEY_PWD, pwd).commit();
    }

    public static String getPwd(Context context) {
        return sp(context).getString(KEY_PWD, "");
    }
}
