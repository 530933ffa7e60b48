package com.belviro.android.common.entity;

/**
 * 注册账号的返回：errorInfo 为失败原因（如 USER_EXSITS）
 */
public class RegeistResultEntity {
    private boolean success;
    private String errorInfo;

    public boolean isSuccess() {
        return success;
    }

    public String getErrorInfo() {
        return errorInfo;
    }
}
