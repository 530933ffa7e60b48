package com.belviro.android.common.entity;

import java.io.Serializable;

/**
 * 用户的一个身份（如 "CHCI"）
 */
public class UserIdentifys implements Serializable {
    private String identify;

    public String getIdentify() {
        return identify;
    }
}
