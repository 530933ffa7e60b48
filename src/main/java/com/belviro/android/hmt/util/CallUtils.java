package com.belviro.android.hmt.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.domain.Call;
import com.belviro.enums.EnumClient;
import com.belviro.tools.Client;

/**
 * 向 IM 服务器发调用：action.method(paramTypes) 以 params 执行，带当前登录的 ticket
 */
public class CallUtils {

    /**
     * 已连接时发出调用并返回 true；未连接时提示用户并返回 false
     */
    public static Boolean sendClient(String action, String method, Class<?>[] paramTypes, Object[] params,
                                     final Context context) {
        if (sendClientWithNoTools(action, method, paramTypes, params)) {
            return true;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, "未连接服务器，请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
        return false;
    }

    /**
     * 已连接时发出调用并返回 true，未连接时不提示，返回 false
     */
    public static boolean sendClientWithNoTools(String action, String method, Class<?>[] paramTypes, Object[] params) {
        if (!Client.INSTANCE.isConnecting()) {
            return false;
        }
        Call call = new Call(EnumClient.ANDRIOD, action, method, paramTypes, params,
                MyApplication.instance.getTicketKey());
        Client.INSTANCE.writeObject(call, false);
        return true;
    }
}
