package com.belviro.android.mall.entity;

import java.io.Serializable;

/**
 * 商城接口返回的公共部分：state 为 0 成功，1 失败（原因在 stateInfo），-1 服务器异常
 */
public class MallBaseData implements Serializable {
    private int state;
    private String stateInfo;

    public int getState() {
        return state;
    }

    public String getStateInfo() {
        return stateInfo;
    }
}
