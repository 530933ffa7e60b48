package com.belviro.android.common.Interface;

import org.xutils.common.Callback;

import java.util.List;

/**
 * HttpUtils 请求结果的回调：带 status 的方法用于 PostEntity / GetEntity 发起的请求，
 * 不带的用于直接传入结果类的请求。
 */
public interface JsonInterface {

    void onReceiveMsg(Object t);

    void onReceiveMsg(Object t, int status);

    void onReceiveMsg(List<? extends Object> list);

    void onReceiveMsg(List<? extends Object> list, int status);

    void onError(Throwable ex);

    void onError(Throwable ex, int status);

    void onCancelled(Callback.CancelledException cex);

    void onFinished();
}
