package com.belviro.android.common.tool;

import android.util.Log;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.HashMap;

/**
 * 第三方平台分享的通用回调：只把结果记到日志里，不打扰界面。
 */
public class PlatformActionListenerCommImple implements PlatformActionListener {

    private static final String TAG = "PlatformAction";

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> data) {
        Log.i(TAG, "分享完成: " + action);
    }

    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        Log.e(TAG, "分享失败: " + action, throwable);
    }

    @Override
    public void onCancel(Platform platform, int action) {
        Log.i(TAG, "分享取消: " + action);
    }
}
