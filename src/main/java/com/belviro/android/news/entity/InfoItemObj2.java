package com.belviro.android.news.entity;

import java.util.List;

/**
 * 合并成一项显示的几条资讯
 */
public class InfoItemObj2 extends InfoBaseObj {

    private List<InfoItemObj1> list;

    public void setList(List<InfoItemObj1> list) {
        this.list = list;
    }
}
