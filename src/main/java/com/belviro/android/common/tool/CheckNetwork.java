package com.belviro.android.common.tool;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络是否可用（ConnectivityManager 的当前网络已连接）
 */
public class CheckNetwork {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isNetworkAvailableByContext(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean checkNetworkState(Context context) {
        return isNetworkAvailable(context);
    }
}
