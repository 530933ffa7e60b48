package com.belviro.android.mall.entity;

import java.io.Serializable;

/**
 * 立即购买时选中的规格（颜色 cSpec、尺码 sSpec）和数量
 */
public class TempGoodsSpec implements Serializable {
    private String cSpec;
    private String sSpec;
    private String selectCount;

    public String getcSpec() {
        return cSpec;
    }

    public void setcSpec(String cSpec) {
        this.cSpec = cSpec;
    }

    public String getsSpec() {
        return sSpec;
    }

    public void setsSpec(String sSpec) {
        this.sSpec = sSpec;
    }

    public String getSelectCount() {
        return selectCount;
    }

    public void setSelectCount(String selectCount) {
        this.selectCount = selectCount;
    }
}
