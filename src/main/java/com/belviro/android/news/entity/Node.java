package com.belviro.android.news.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 资讯分类节点：一级分类带 secondMenuList（二级分类），二级分类的 secondId 是它的一级分类 id
 */
public class Node implements Serializable {

    private Integer id;
    private String name;
    private Integer secondId;
    private List<Node> secondMenuList;

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Integer getSecondId() {
        return secondId;
    }

    public List<Node> getSecondMenuList() {
        return secondMenuList;
    }

    @Override
    public String toString() {
        return name;
    }
}
