package com.belviro.android.beidou.entity;

/**
 * 救援请求的应答：state为0表示成功，stateInfo为服务器的说明
 */
public class VolacceptRequestEntity {

    private int state;
    private String stateInfo;

    public int getState() {
        return state;
    }

    public String getStateInfo() {
        return stateInfo;
    }
}
