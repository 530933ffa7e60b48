/*
 * Shows short toasts, either with the given text or with a fixed network-error message.
 */
package com.belviro.android.mall.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast统一管理类
 *
 */

public class ToastTools {


    public static void show(Context context, String tips) {

        Toast.makeText(context, tips, Toast.LENGTH_SHORT).show();

    }

    public static void show(Context context) {
        Toast.makeText(context, "您的网络出现异常，请检查", Toast.LENGTH_SHORT).show();
    }
}
