package com.belviro.android.mall.entity;

/**
 * 评价商品、查询评价的返回：stateInfo 为 "success" / "failed"
 */
public class JudgeProductEntity extends MallBaseData {
    private JudgeProductResInfo resInfo;

    public JudgeProductResInfo getResInfo() {
        return resInfo;
    }
}
