package com.belviro.android.news.entity;

import java.util.List;

/**
 * 发布资讯时某一类别下的分类（getInfoClass 的返回）
 */
public class NewsSencondSortEntity {

    private List<Node> listCla;

    public List<Node> getListCla() {
        return listCla;
    }
}
