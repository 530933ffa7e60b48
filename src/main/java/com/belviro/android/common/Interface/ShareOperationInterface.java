package com.belviro.android.common.Interface;

/**
 * ShareTools 分享面板的回调：platFormName 为所选平台名
 */
public interface ShareOperationInterface {

    void process(String platFormName, Object transferObj);

    void processMore(String platFormName, Object transferObj);
}
