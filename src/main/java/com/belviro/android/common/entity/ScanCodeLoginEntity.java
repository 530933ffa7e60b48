package com.belviro.android.common.entity;

/**
 * 扫码登录（扫到二维码、确认登录）的返回：result 为二维码是否有效 / 登录是否成功
 */
public class ScanCodeLoginEntity {
    private boolean result;

    public boolean isResult() {
        return result;
    }
}
