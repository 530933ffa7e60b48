package com.belviro.android.news.entity.ModifyNews;

/**
 * 要修改的资讯的分类：二级分类的 secondId 是它的一级分类 id
 */
public class HmClass {

    private Integer id;
    private String name;
    private Integer secondId;

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Integer getSecondId() {
        return secondId;
    }
}
