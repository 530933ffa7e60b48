package com.belviro.android.news.entity;

/**
 * 资讯列表项的基类：type 是列表里的显示类别（如 5 为"暂无数据"占位项）
 */
public class InfoBaseObj {

    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
