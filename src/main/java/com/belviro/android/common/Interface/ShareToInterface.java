package com.belviro.android.common.Interface;

/**
 * ShareTools 分享确认框的回调
 */
public interface ShareToInterface {

    void sucessTo(Object transForObj);

    void cancel();
}
