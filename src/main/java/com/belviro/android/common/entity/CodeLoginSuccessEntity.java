package com.belviro.android.common.entity;

/**
 * 取消扫码登录的返回
 */
public class CodeLoginSuccessEntity {
    private boolean result;
}
