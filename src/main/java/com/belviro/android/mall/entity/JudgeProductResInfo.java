package com.belviro.android.mall.entity;

/**
 * 一条商品评价：评分、内容和评价人
 */
public class JudgeProductResInfo {
    private String score;
    private String content;
    private String userName;

    public String getScore() {
        return score;
    }

    public String getContent() {
        return content;
    }

    public String getUserName() {
        return userName;
    }
}
