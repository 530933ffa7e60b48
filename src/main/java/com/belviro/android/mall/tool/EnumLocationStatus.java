package com.belviro.android.mall.tool;

/**
 * 当前地区的来源：定位得到（AUTO）或用户手动选择（MANUALMANUAL）
 */
public enum EnumLocationStatus {
    AUTO,
    MANUALMANUAL
}
