package com.belviro.android.common.entity;

/**
 * 设置新密码的返回：errorInfo 为失败原因
 */
public class SeekPasswordEntity {
    private boolean success;
    private String errorInfo;

    public boolean isSuccess() {
        return success;
    }

    public String getErrorInfo() {
        return errorInfo;
    }
}
