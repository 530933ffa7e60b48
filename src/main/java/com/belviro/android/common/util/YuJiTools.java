package com.belviro.android.common.util;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

/**
 * 云集：打开手机上装着的其他应用
 */
public class YuJiTools {

    /**
     * 按包名启动应用；没装的应用只提示
     */
    public static void openPlatForm(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            Toast.makeText(context, "您还没有安装该应用", Toast.LENGTH_SHORT).show();
        } else {
            context.startActivity(intent);
        }
    }
}
