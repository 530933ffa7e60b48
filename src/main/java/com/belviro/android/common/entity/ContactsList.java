package com.belviro.android.common.entity;

import com.belviro.android.hmt.entity.UserInfoVoImp;

import java.util.List;

/**
 * 通讯录号码匹配的返回：resultInfo 为已注册的用户，失败时 validResult 为原因
 */
public class ContactsList {
    private boolean result;
    private String validResult;
    private List<UserInfoVoImp> resultInfo;

    public boolean isResult() {
        return result;
    }

    public String getValidResult() {
        return validResult;
    }

    public List<UserInfoVoImp> getResultInfo() {
        return resultInfo;
    }
}
