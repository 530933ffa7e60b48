package com.belviro.android.common.util;

import com.belviro.android.mall.utils.NoDoubleClickUtils;

/**
 * 通用工具
 */
public class CommonUtils {

    /**
     * 连续点击（与上次点击相隔太近）时返回 true，规则同 NoDoubleClickUtils
     */
    public static boolean isFastDoubleClick() {
        return NoDoubleClickUtils.isDoubleClick();
    }
}
