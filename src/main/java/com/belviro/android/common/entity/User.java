package com.belviro.android.common.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 单点登录返回的当前用户
 */
public class User implements Serializable {
    private String name;
    /** 验证状态：ALL_NO_VALIDATE、ONLY_VALIDATE_EMAIL、ONLY_VALIDATE_MOBLIEPHONE、ONLY_VALIDATE_EMAIL_MOBLIEPHONE */
    private String validatestatus;
    private List<UserIdentifys> userIdentifys;

    public String getName() {
        return name;
    }

    public String getValidatestatus() {
        return validatestatus;
    }

    public void setValidatestatus(String validatestatus) {
        this.validatestatus = validatestatus;
    }

    public List<UserIdentifys> getUserIdentifys() {
        return userIdentifys;
    }
}
