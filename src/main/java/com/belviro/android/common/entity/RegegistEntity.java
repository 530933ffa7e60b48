package com.belviro.android.common.entity;

/**
 * 手机号校验、短信注册、找回密码的返回：result 为是否成功，validResult 为提示，userName 为找回密码时的用户名
 */
public class RegegistEntity {
    private boolean result;
    private String validResult;
    private String userName;

    public boolean isResult() {
        return result;
    }

    public String getValidResult() {
        return validResult;
    }

    public String getUserName() {
        return userName;
    }
}
